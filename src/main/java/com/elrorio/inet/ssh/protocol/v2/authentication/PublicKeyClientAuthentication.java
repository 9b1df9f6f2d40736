package com.elrorio.inet.ssh.protocol.v2.authentication;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthPkOk;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.inet.ssh.protocol.v2.transport.TransportConnection;
import com.elrorio.util.Parameters;

import java.security.KeyPair;

public class PublicKeyClientAuthentication extends AbstractClientAuthentication {

    private final String userName;
    private final KeyPair keyPair;

    private static final SignatureService signatureService;
    private static final String[] labels;

    // Unpacks the encoded labels from two length-prefixed blocks
    static {
        String[] parts = new String[4];
        int count = unpack("", '\n', 66, parts, 0);
        unpack("", '\u0007', 27, parts, count);
        labels = parts;
        signatureService = SignatureService.defaultService();
    }

    private static int unpack(String packed, char firstLength, int seed, String[] target, int index) {
        int packedLength = packed.length();
        char partLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[index++] = decode(packed.substring(position, position + partLength), seed);
            position += partLength;
            if (position >= packedLength) {
                return index;
            }
            partLength = packed.charAt(position);
        }
    }

    private static String decode(String text, int seed) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 65;
                    break;
                case 4:
                    key = 95;
                    break;
                case 5:
                    key = 3;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public static PublicKeyClientAuthentication defaultAuthentication(String user, KeyPair keyPair) {
        return new PublicKeyClientAuthentication(PublicKeyAuthenticationMessages.defaultMessages(), user, keyPair);
    }

    public PublicKeyClientAuthentication(MessageCodec.Factory messages, String user, KeyPair keyPair) {
        super(messages);

        Parameters.assertNotNull(user);
        this.userName = user;
        Parameters.assertNotNull(keyPair);
        this.keyPair = keyPair;
    }

    @Override
    public void applyTo(TransportConnection transportConnection, String serviceName)
            throws Exception {

        init(transportConnection);
        sendKeyQuery(transportConnection, serviceName);
        sendSignedRequest(transportConnection, serviceName);
    }

    @Override
    public String toString() {
        return labels[3]
                + userName + '\''
                + labels[2] + keyPair
                + labels[0] + banner + '\''
                + labels[1] + bannerLanguageTag + '\''
                + '}';
    }

    @Override
    protected void init(TransportConnection transportConnection) {
        super.init(transportConnection);
        PublicKeyAuthenticationMessages.init(transportConnection.session().messageCodec);
    }

    private void sendKeyQuery(TransportConnection transportConnection, String serviceName)
            throws Exception {

        transportConnection.write(new SshMsgUserAuthRequestPublicKey(userName, serviceName,
                KeyType.nameOf(keyPair.getPublic().getAlgorithm()),
                keyPair.getPublic()));
        Message response = receive(transportConnection);
        checkResponse(response);
    }

    private void sendSignedRequest(TransportConnection transportConnection, String serviceName)
            throws Exception {

        Signature signature = signatureService.signatureFor(transportConnection.session().sessionId,
                userName, serviceName, keyPair);

        transportConnection.write(new SshMsgUserAuthRequestPublicKeySignature(userName, serviceName,
                KeyType.nameOf(keyPair.getPublic().getAlgorithm()), keyPair.getPublic(), signature));

        Message response = receive(transportConnection);
        assertSuccess(response);
    }

    private void checkResponse(Message response) throws InvalidCredentialsException {
        if (!(response instanceof SshMsgUserAuthPkOk)) {
            throw new InvalidCredentialsException();
        }
    }
}
