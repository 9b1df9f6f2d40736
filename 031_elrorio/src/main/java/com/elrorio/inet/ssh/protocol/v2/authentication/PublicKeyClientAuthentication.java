package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.Preconditions;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;

import java.security.KeyPair;

public class PublicKeyClientAuthentication extends AbstractClientAuthentication {

    public static PublicKeyClientAuthentication defaultAuthentication(String username, KeyPair keyPair) {
        return new PublicKeyClientAuthentication(
                PublicKeyAuthenticationMessages.defaultMessages(),
                username,
                keyPair
        );
    }

    private final String username;
    private final KeyPair keyPair;

    private static String decodeString(char[] buffer) {
        for (int i = 0, buflen = buffer.length; i < buflen; i++) {
            switch (i % 5) {
            case 0:
                buffer[i] ^= 92;
                break;
            case 1:
                buffer[i] ^= 56;
                break;
            case 2:
                buffer[i] ^= 100;
                break;
            case 3:
                buffer[i] ^= 2;
                break;
            case 4:
                buffer[i] ^= 122;
                break;
            }
        }
        return new String(buffer).intern();
    }

    // Strings are kept XOR-scrambled in the class file.
    private static char[] xorChars(String s) {
        char[] buffer = s.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 0x7A;
        }
        return buffer;
    }

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
    };

    private static final SignatureService signatureService = SignatureService.defaultService();

    public PublicKeyClientAuthentication(MessageCodec.Factory factory, String username, KeyPair keyPair) {
        super(factory);
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull(keyPair);
        this.keyPair = keyPair;
    }

    @Override
    public void applyTo(TransportConnection connection, String serviceName) throws Exception {
        init(connection);

        sendKeyRequest(connection, serviceName);
        sendSignedRequest(connection, serviceName);
    }

    @Override
    public String toString() {
        boolean toggle = AbstractClientAuthentication.authToggle;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(strings[0]).append(this.username).append('\'');
        stringBuilder.append(strings[2]).append(this.keyPair).append(strings[3]);
        stringBuilder.append(this.banner).append('\'');
        stringBuilder.append(strings[1]).append(this.bannerLanguageTag).append('\'');
        stringBuilder.append('}');

        String result = stringBuilder.toString();
        if (Message.flag) {
            AbstractClientAuthentication.authToggle = !toggle;
        }
        return result;
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);
        PublicKeyAuthenticationMessages.init(connection.session().messageCodec);
    }

    private void sendKeyRequest(TransportConnection connection, String serviceName) throws Exception {
        connection.write(new SshMsgUserAuthRequestPublicKey(username, serviceName, KeyType.nameOf(keyPair.getPublic().getAlgorithm()), keyPair.getPublic()));
        verifyPkOk(receive(connection));
    }

    private void sendSignedRequest(TransportConnection connection, String serviceName) throws Exception {
        Signature signature = signatureService.signatureFor(connection.session().sessionId, username, serviceName, keyPair);
        connection.write(new SshMsgUserAuthRequestPublicKeySignature(username, serviceName, KeyType.nameOf(keyPair.getPublic().getAlgorithm()), keyPair.getPublic(), signature));
        assertSuccess(receive(connection));
    }

    private void verifyPkOk(com.elrorio.inet.ssh.protocol.messages.Message message)
            throws ClientAuthentication.InvalidCredentialsException {
        if (!(message instanceof SshMsgUserAuthPkOk)) {
            throw new ClientAuthentication.InvalidCredentialsException();
        }
    }

}
