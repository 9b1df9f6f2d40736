package com.elrorio.inet.mft;

import com.elrorio.inet.Challenge;
import com.elrorio.inet.ChallengeListener;
import com.elrorio.inet.ChallengeRequest;
import com.elrorio.inet.ChallengeRequestListener;
import com.elrorio.inet.ChallengeResponse;
import com.elrorio.inet.ChallengeResponseListener;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

class ChallengeResponseHandler extends SessionEventListener implements ChallengeRequestListener, ChallengeResponseListener, ChallengeListener {

    private static final String[] errorMessages;

    // decodes the string constants
    static {
        String packed = "";
        int packedLength = "".length();
        String[] strings = new String[2];
        int count = 0;
        int chunkLength = 15;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 48;
                        break;
                    case 1:
                        key = 123;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 114;
                        break;
                    case 4:
                        key = 110;
                        break;
                    case 5:
                        key = 113;
                        break;
                    default:
                        key = 90;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (121 ^ key));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        errorMessages = strings;
    }

    ChallengeResponseHandler(MftSession session) {
        super(session);
    }

    @Override
    public void sendClientChallenge(ChallengeRequest sshClientHello, MessageConnection<Message2> connection) {
        try {
            TransferSession session0 = session.getSession(connection);
            byte[] challenge = session.crypto.newChallenge();
            ConnectionKeys.SECURE_AUTHENTICATION_CHALLENGE.set(connection, challenge);
            byte[] response = session.crypto.encrypt(challenge, session0.clientCertificate);
            session.sendFirst(new Challenge(response), connection);
        } catch (Exception e) {
            session.warn(e);
            session.close(ErrorCode2.UNSPECIFIED, errorMessages[1], connection);
        }
    }

    @Override
    public void verifyChallengeResponse(ChallengeResponse challengeResponse, MessageConnection<Message2> connection) {
        int[] flags = MessageFolder.getXorKey();
        try {
            byte[] challenge = (byte[]) ConnectionKeys.SECURE_AUTHENTICATION_CHALLENGE.of(connection);
            if (Arrays.equals(challenge, challengeResponse.data)) {
                session.sendFirst(new ChallengeRequest(), connection);
                session.waitForChallengeResponse(connection);
                if (flags == null) {
                    session.close(ErrorCode2.INVALID_CHALLENGE_RESPONSE, "", connection);
                }
            } else {
                session.close(ErrorCode2.INVALID_CHALLENGE_RESPONSE, "", connection);
            }
        } catch (Exception e) {
            session.close(ErrorCode2.PROTOCOL_VIOLATION, "", connection);
        }
    }

    @Override
    public void handleServerChallenge(Challenge serverChallenge, MessageConnection<Message2> connection) {
        try {
            TransferSession session0 = session.getSession(connection);
            byte[] secret = session.crypto.decrypt(serverChallenge.data, session0.sshKeys);
            session.sendFirst(new ChallengeResponse(secret), connection);
            session.waitForChallengeResponse(connection);
        } catch (Exception e) {
            session.warn(e);
            session.close(ErrorCode2.UNSPECIFIED, errorMessages[0], connection);
        }
    }
}
