package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.PublicKeyAlgorithm;
import com.elrorio.inet.ssh.protocol.v2.messages.ServerSignatureAlgorithmsExtension;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthFailure;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Parameters;

import java.security.KeyPair;
import java.util.Arrays;

public class PublicKeyClientAuthentication extends AbstractClientAuthentication {

    private static final String[] strings;
    private static final SignatureService signatureService;
    private final String username;
    private final KeyPair keyPair;
    private final PublicKeyAlgorithm[] algorithms;

    static {
        // The texts are stored encrypted as length-prefixed segments of two strings
        String[] values = new String[5];
        int count = unpack("", 9, 92, values, 0);
        unpack("", 21, 85, values, count);
        strings = values;
        signatureService = SignatureService.defaultService();
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int packedLength = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            target[count++] = decrypt(packed.substring(index, index + segmentLength), key);
            if ((index += segmentLength) >= packedLength) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static String decrypt(String value, int key) {
        char[] chars = value.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 101;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 65;
                    break;
                case 4:
                    mask = 9;
                    break;
                case 5:
                    mask = 57;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static PublicKeyClientAuthentication defaultAuthentication(String username, KeyPair keyPair, PublicKeyAlgorithm... algorithms) {
        return new PublicKeyClientAuthentication(PublicKeyAuthenticationMessages.defaultMessages(), username, keyPair, algorithms);
    }

    public PublicKeyClientAuthentication(MessageCodec.Factory messageCodecFactory, String username, KeyPair keyPair, PublicKeyAlgorithm... algorithms) {
        super(messageCodecFactory);
        Parameters.assertNotNull(username);
        this.username = username;
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
        Parameters.assertNotNull(algorithms);
        this.algorithms = algorithms;
    }

    @Override
    public void applyTo(TransportConnection connection, String nextService) throws Exception {
        init(connection);
        authenticateWith(connection, nextService, tryAlgorithms(connection, nextService));
    }

    @Override
    public String toString() {
        flag();
        StringBuilder builder = new StringBuilder();
        String result = builder.append(strings[1]).append(username).append('\'').append(strings[4]).append(keyPair)
                .append(strings[2]).append(banner).append('\'').append(strings[3]).append(bannerLanguageTag)
                .append('\'').append('}').toString();
        if (Parameters.flag() != null) {
            flag("");
        }
        return result;
    }

    @Override
    protected void init(TransportConnection connection) {
        super.init(connection);
        PublicKeyAuthenticationMessages.init(connection.session().messageCodec);
    }

    private PublicKeyAlgorithm tryAlgorithms(TransportConnection connection, String nextService) throws Exception {
        String stopFlag = flag();
        for (PublicKeyAlgorithm algorithm : algorithms) {
            connection.write(new SshMsgUserAuthRequestPublicKey(username, nextService, algorithm.identifier, keyPair.getPublic()));
            Message response = receive(connection);
            try {
                if (response instanceof SshMsgUserAuthPkOk) {
                    return algorithm;
                }
            } catch (Exception e) {
                throw unwrap(e);
            }
            try {
                if (!(response instanceof SshMsgUserAuthFailure && ((SshMsgUserAuthFailure) response).authenticationsThatCanContinue.contains(strings[0])))
                    break;
            } catch (Exception e) {
                throw unwrap(e);
            }
            if (stopFlag != null)
                break;
        }
        throw new ClientAuthentication.InvalidCredentialsException();
    }

    private String[] acceptedAlgorithms(ClientSession session) {
        if (session.serverExtensions == null) return null;

        return (String[]) Arrays.stream(session.serverExtensions).filter(extension -> extension instanceof ServerSignatureAlgorithmsExtension).findFirst()
            .map(extension -> ((ServerSignatureAlgorithmsExtension) extension).publicKeyAlgorithmsAccepted).orElse(null);
    }

    private void authenticateWith(TransportConnection connection, String nextService, PublicKeyAlgorithm algorithm) throws Exception {
        Signature signature = signatureService.signatureFor(connection.session().sessionId, username, nextService, algorithm.identifier, keyPair);
        connection.write(new SshMsgUserAuthRequestPublicKeySignature(username, nextService, algorithm.identifier, keyPair.getPublic(), signature));
        assertSuccess(receive(connection));
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
