package com.elrorio.inet.filetransfer;

import com.elrorio.inet.ChallengeListener;
import com.elrorio.inet.ChallengeMessage;
import com.elrorio.inet.ChallengeRequestListener;
import com.elrorio.inet.ChallengeRequestMessage;
import com.elrorio.inet.ChallengeResponseListener;
import com.elrorio.inet.ChallengeResponseMessage;
import com.elrorio.inet.Message;
import com.elrorio.inet.TerminationReason;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

class ChallengeResponseHandler extends SessionCloseListener implements ChallengeListener, ChallengeRequestListener, ChallengeResponseListener {

    private final static String[] messages;

    // Messages are stored encoded, each piece prefixed by its length, and decoded when the class is loaded.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int start = 0;
        int pieceLength = '\u000f';
        while (true) {
            decoded[count++] = decode(packed.substring(start, start + pieceLength));
            start += pieceLength;
            if (start >= packed.length()) {
                break;
            }
            pieceLength = packed.charAt(start);
            start++;
        }
        messages = decoded;
    }

    ChallengeResponseHandler(ProtocolSession session) {
        super(session);
    }

    @Override
    public void onChallenge(ChallengeMessage keyExData, MessageConnection<Message> connection) {
        try {
            OperationContext2 context = session.getContext(connection);
            byte[] decryptedKey = session.authenticator.transform(keyExData.data, context.localKey);
            session.send(new ChallengeResponseMessage(decryptedKey), connection);
            session.listener.onClose(session, connection);
        } catch (Exception e) {
            session.logError(e);
            session.terminate(TerminationReason.UNSPECIFIED, messages[0], connection);
        }
    }

    @Override
    public void onChallengeRequest(ChallengeRequestMessage request, MessageConnection<Message> connection) {
        try {
            OperationContext2 context = session.getContext(connection);
            byte[] challenge = session.authenticator.generateChallenge();
            ConnectionAttributes.SECURE_AUTHENTICATION_CHALLENGE.set(connection, challenge);
            byte[] encryptedChallenge = session.authenticator.transform(challenge, context.remoteKey);
            session.send(new ChallengeMessage(encryptedChallenge), connection);
        } catch (Exception e) {
            session.logError(e);
            session.terminate(TerminationReason.UNSPECIFIED, messages[1], connection);
        }
    }

    @Override
    public void onChallengeResponse(ChallengeResponseMessage authResponse, MessageConnection<Message> connection) {
        Parameters[] parameters = FileRepository.getParameters();
        try {
            byte[] challenge = (byte[]) ConnectionAttributes.SECURE_AUTHENTICATION_CHALLENGE.of(connection);
            boolean response = Arrays.equals(challenge, authResponse.data);
            if (response) {
                session.listener.onClose(session, connection);
                if (parameters != null)
                    return;
            }
            session.terminate(TerminationReason.INVALID_CHALLENGE_RESPONSE, "", connection);
        } catch (Exception e) {
            session.terminate(TerminationReason.PROTOCOL_VIOLATION, "", connection);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 3;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 41;
                    break;
                case 4:
                    mask = 55;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (98 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
