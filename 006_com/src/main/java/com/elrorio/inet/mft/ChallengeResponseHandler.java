package com.elrorio.inet.mft;

import com.elrorio.inet.ChallengeMessage;
import com.elrorio.inet.ChallengeMessageHandler;
import com.elrorio.inet.ChallengeRequestMessage;
import com.elrorio.inet.ChallengeRequestMessageHandler;
import com.elrorio.inet.ChallengeResponseMessage;
import com.elrorio.inet.ChallengeResponseMessageHandler;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.Message;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

class ChallengeResponseHandler extends SessionResultHandler implements ChallengeRequestMessageHandler, ChallengeResponseMessageHandler, ChallengeMessageHandler {
    final ServerSession session;
    private static final String[] messages;

    private ChallengeResponseHandler(ServerSession session) {
        super(session, null);
        this.session = session;
    }

    @Override
    public void sendChallenge(ChallengeRequestMessage challenge, MessageConnection<Message> connection) {
        try {
            OperationContext ctx = ServerSession.access$10500(this.session, connection);
            byte[] challengeBytes = this.session.challengeCipher.generateChallenge();
            SessionProperties.SECURE_AUTHENTICATION_CHALLENGE.set(connection, challengeBytes);
            byte[] encryptedChallenge = this.session.challengeCipher.transform(challengeBytes, ctx.challengeKey);
            ServerSession.access$10300(this.session, new ChallengeMessage(encryptedChallenge), connection);
        } catch (Exception e) {
            ServerSession.access$11700(this.session, e);
            ServerSession.access$11600(this.session, ErrorCode2.UNSPECIFIED, messages[1], connection);
        }

    }

    @Override
    public void verifyChallenge(ChallengeResponseMessage response, MessageConnection<Message> connection) {
        boolean enabled = FileSystemResultStore.isEnabled();

        try {
            byte[] originalChallenge = (byte[])SessionProperties.SECURE_AUTHENTICATION_CHALLENGE.of(connection);
            if (Arrays.equals(originalChallenge, response.data)) {
                ServerSession.access$10300(this.session, new ChallengeRequestMessage(), connection);
                ServerSession.access$12000(this.session, connection);
                if (enabled)
                    return;
            }

            ServerSession.access$11600(this.session, ErrorCode2.INVALID_CHALLENGE_RESPONSE, "", connection);
        } catch (Exception e) {
            ServerSession.access$11600(this.session, ErrorCode2.PROTOCOL_VIOLATION, "", connection);
        }

    }

    @Override
    public void handleKeyExchange(ChallengeMessage response, MessageConnection<Message> connection) {
        try {
            OperationContext ctx = ServerSession.access$10500(this.session, connection);
            byte[] responseBytes = this.session.challengeCipher.transform(response.data, ctx.responseKey);
            ServerSession.access$10300(this.session, new ChallengeResponseMessage(responseBytes), connection);

            ServerSession.access$12000(this.session, connection);
        } catch (Exception e) {
            ServerSession.access$11700(this.session, e);
            ServerSession.access$11600(this.session, ErrorCode2.UNSPECIFIED, messages[0], connection);
        }

    }

    ChallengeResponseHandler(ServerSession session, SessionAccessTag tag) {
        this(session);
    }

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 15;
        int index = -1;
        // the packed text holds length-prefixed segments, each XOR-ed with 49 and a seven-value key cycle
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 37;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 100;
                        break;
                    case 5:
                        mask = 97;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (49 ^ mask));
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            index += segmentLength;
            if (index >= packedLength)
                break;
            segmentLength = packed.charAt(index);
        }
        messages = decoded;
    }
}
