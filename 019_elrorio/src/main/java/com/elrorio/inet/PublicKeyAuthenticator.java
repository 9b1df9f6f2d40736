package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;

import java.security.KeyPair;

public class PublicKeyAuthenticator extends AbstractClientAuthentication {
    private static final Signer authCodec;
    private final String username2;
    private final com.elrorio.inet.auth.KeyType identity;
    private final KeyPair keyPair;
    private static final String[] STRINGS;

    // Decodes the string table: chunks are XOR-masked, each chunk after the first is prefixed by its length.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\n';
        int position = -1;
        int key = 89;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 89;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 68;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the second encoded part uses its own key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0015';
            position = -1;
            key = 60;
            lastPart = true;
        }
        STRINGS = strings;
        authCodec = Signer.create();
    }

    public static PublicKeyAuthenticator create(String user, com.elrorio.inet.auth.KeyType keyType, KeyPair keyPair) {
        return new PublicKeyAuthenticator(AuthCodecs.factory(), user, keyType, keyPair);
    }

    public PublicKeyAuthenticator(MessageCodec.Factory factory, String user, com.elrorio.inet.auth.KeyType identity, KeyPair keyPair) {
        super(factory);
        com.elrorio.util.Preconditions.checkNotNull((Object)user);
        this.username2 = user;
        com.elrorio.util.Preconditions.checkNotNull(identity);
        this.identity = identity;
        com.elrorio.util.Preconditions.checkNotNull(keyPair);
        this.keyPair = keyPair;
    }

    @Override
    public void authenticate(TransportConnection connection, String service) throws Exception {
        this.clearCredentials(connection);
        this.sendPublicKey(connection, service);
        this.sendSignedKey(connection, service);
    }

    @Override
    public String toString() {
        AbstractClientAuthentication.getLabel();
        String text = STRINGS[3] + this.username2 + '\'' + STRINGS[1] + this.keyPair + STRINGS[0] + this.username + '\'' + STRINGS[2] + this.password + '\'' + '}';
        if (com.elrorio.util.Preconditions.isActive()) {
            AbstractClientAuthentication.setLabel("");
        }
        return text;
    }

    @Override
    protected void clearCredentials(TransportConnection connection) {
        super.clearCredentials(connection);
        AuthCodecs.register(connection.getSettings().codecs);
    }

    private void sendPublicKey(TransportConnection connection, String service) throws Exception {
        connection.write(new com.elrorio.inet.auth.PublicKeyQuery(this.username2, service, this.identity.identifier, this.keyPair.getPublic()));
        this.verifyResponse(this.readAuthResponse(connection));
    }

    private void sendSignedKey(TransportConnection connection, String service) throws Exception {
        com.elrorio.inet.auth.SignatureMessage signature = authCodec.sign(connection.getSettings().sessionId, this.username2, service, this.identity.identifier, this.keyPair);
        connection.write(new com.elrorio.inet.auth.PublicKeyRequest(this.username2, service, this.identity.identifier, this.keyPair.getPublic(), signature));
        this.verifySuccess(this.readAuthResponse(connection));
    }

    private void verifyResponse(Message response) throws ClientAuthentication.InvalidCredentialsException {
        try {
            if (response instanceof com.elrorio.inet.auth.PublicKeyAccepted) {
                return;
            }

            throw new ClientAuthentication.InvalidCredentialsException();
        } catch (ClientAuthentication.InvalidCredentialsException e) {
            throw wrap(e);
        }
    }

    private static ClientAuthentication.InvalidCredentialsException wrap(ClientAuthentication.InvalidCredentialsException e) {
        return e;
    }
}
