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

class KeyChallengeHandler extends SessionEventListener implements ChallengeListener, ChallengeRequestListener, ChallengeResponseListener {

    private static final String[] challengeErrors;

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
                        key = 113;
                        break;
                    case 1:
                        key = 99;
                        break;
                    case 2:
                        key = 98;
                        break;
                    case 3:
                        key = 18;
                        break;
                    case 4:
                        key = 7;
                        break;
                    case 5:
                        key = 68;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (75 ^ key));
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        challengeErrors = strings;
    }

    KeyChallengeHandler(MftSession session) {
        super(session);
    }

    @Override
    public void handleServerChallenge(Challenge serverChallenge, MessageConnection<Message2> connection) {
        try {
            TransferSession session0 = session.getSession(connection);
            byte[] secret = session.crypto.decrypt(serverChallenge.data, session0.sshKeys);
            session.sendFirst(new ChallengeResponse(secret), connection);
            session.listener.onIdle(session, connection);
        } catch (Exception e) {
            session.warn(e);
            session.close(ErrorCode2.UNSPECIFIED, challengeErrors[0], connection);
        }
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
            session.close(ErrorCode2.UNSPECIFIED, challengeErrors[1], connection);
        }
    }


    @Override
    public void verifyChallengeResponse(ChallengeResponse challengeResponse, MessageConnection<Message2> connection) {
        int[] flags = MessageFolder.getXorKey();
        try {
            byte[] challenge = (byte[]) ConnectionKeys.SECURE_AUTHENTICATION_CHALLENGE.of(connection);
            if (Arrays.equals(challenge, challengeResponse.data)) {
                session.listener.onIdle(session, connection);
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
}
