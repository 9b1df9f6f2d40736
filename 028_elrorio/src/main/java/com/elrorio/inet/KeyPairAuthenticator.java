package com.elrorio.inet;

import com.elrorio.inet.codec.ExtensionInfo;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.messages.AuthSignature;
import com.elrorio.inet.messages.AuthSuccess;
import com.elrorio.inet.messages.ItemListMessage;
import com.elrorio.inet.messages.PublicKeyAlgorithm;
import com.elrorio.inet.messages.PublicKeyAuthRequest;
import com.elrorio.inet.messages.PublicKeyQueryRequest;
import com.elrorio.inet.messages.ServerSignatureAlgorithmsExtension;
import com.elrorio.util.Preconditions;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Arrays;

public class KeyPairAuthenticator extends AuthenticationMethod {

    private static final UserAuthSigner signatureHelper;

    private final String username;
    private final KeyPair keyPair;
    private final PublicKeyAlgorithm[] candidates;

    public static KeyPairAuthenticator create(String username, KeyPair keyPair, PublicKeyAlgorithm... candidates) {
        return new KeyPairAuthenticator(PublicKeyCodecFactory.create(), username, keyPair, candidates);
    }

    public KeyPairAuthenticator(MessageCodec.Factory codecFactory, String username, KeyPair keyPair, PublicKeyAlgorithm... candidates) {
        super(codecFactory);
        Preconditions.checkNotNull((Object) username);
        this.username = username;
        Preconditions.checkNotNull(keyPair);
        this.keyPair = keyPair;
        Preconditions.checkNotNull(candidates);
        this.candidates = candidates;
    }

    @Override
    public void authenticate(TransportConnection transport, String next) throws Exception {
        initialize(transport);

        PublicKeyAlgorithm successful = tryKeys(transport, next);
        authenticateWithKey(transport, next, successful);
    }

    @Override
    public String toString() {
        boolean tc = secondaryFlag();

        StringBuilder sb = new StringBuilder();
        String[] strings = labels;
        sb.append(strings[1]).append(username).append('\'');
        sb.append(strings[2]).append(keyPair);
        sb.append(strings[3]).append(bannerMessage).append('\'');
        sb.append(strings[0]).append(bannerLanguage).append('\'');
        sb.append('}');

        String s = sb.toString();

        if (Preconditions.context() != null)
            setSecondaryFlag(!tc);
        return s;
    }

    @Override
    protected void initialize(TransportConnection transport) {
        super.initialize(transport);

        NetSSHSession session = transport.getSession();
        PublicKeyCodecFactory.configure(session.settings);
    }

    // offers the public key with each algorithm until the server accepts one
    private PublicKeyAlgorithm tryKeys(TransportConnection transport, String next) throws Exception {
        boolean netSshAddress = primaryFlag();
        PublicKeyAlgorithm[] candidates = this.candidates;
        int i = 0;
        int length = candidates.length;

        while (i < length) {
            PublicKeyAlgorithm candidate = candidates[i];
            PublicKey pub = keyPair.getPublic();
            PublicKeyQueryRequest keyCandidateRequest = new PublicKeyQueryRequest(username, next, candidate.identifier, pub);
            transport.write(keyCandidateRequest);

            TransportMessage response = readMessage(transport);
            if (response instanceof AuthSuccess) {
                return candidate;
            } else if (response instanceof ItemListMessage) {
                ItemListMessage itemListResponse = (ItemListMessage) response;
                if (!itemListResponse.items.contains(labels[4]))
                    break;
            } else {
                break;
            }
            ++i;
            if (!netSshAddress)
                break;
        }
        throw new ClientAuthentication.InvalidCredentialsException();
    }

    private String[] signatureAlgorithms(ExtensionInfo message) {
        if (message.extensions == null) {
            return null;
        }
        return (String[]) Arrays.stream(message.extensions)
                .filter(ext -> ext instanceof ServerSignatureAlgorithmsExtension)
                .findFirst()
                .map(ext -> ((ServerSignatureAlgorithmsExtension) ext).publicKeyAlgorithmsAccepted)
                .orElse(null);
    }

    private void authenticateWithKey(TransportConnection transport, String next, PublicKeyAlgorithm successful) throws Exception {
        AuthSignature signature = signatureHelper.sign(transport.getSession().sessionId, username, next, successful.identifier, keyPair);

        PublicKey pub = keyPair.getPublic();
        PublicKeyAuthRequest request = new PublicKeyAuthRequest(username, next, successful.identifier, pub, signature);
        transport.write(request);

        TransportMessage response = readMessage(transport);
        checkResponse(response);
    }

    private static final String[] labels;

    // decodes the obfuscated label strings, then creates the signer
    static {
        String[] parts = new String[5];
        int count = unpack("", '\u0015', 124, parts, 0);
        unpack("", '\n', 64, parts, count);
        labels = parts;
        signatureHelper = UserAuthSigner.create();
    }

    private static int unpack(String packed, int partLength, int key, String[] out, int count) {
        int packedLength = packed.length();
        int offset = -1;
        while (true) {
            offset++;
            out[count++] = decode(packed.substring(offset, offset + partLength).toCharArray(), key);
            offset += partLength;
            if (offset >= packedLength)
                return count;
            partLength = packed.charAt(offset);
        }
    }

    private static String decode(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 70;
                    break;
                case 5:
                    mask = 123;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
