package com.elrorio.inet.mft;

import com.elrorio.inet.ChallengeHandler;
import com.elrorio.inet.ChallengeMessage;
import com.elrorio.inet.ChallengeResponseHandler;
import com.elrorio.inet.ChallengeResponseMessage;
import com.elrorio.inet.CommandHandler;
import com.elrorio.inet.CommandMessage;
import com.elrorio.inet.Message2;
import com.elrorio.inet.StatusCode;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

class AuthenticationListener extends SessionListener implements ChallengeHandler, CommandHandler, ChallengeResponseHandler {

    final FileTransferSession session;

    AuthenticationListener(FileTransferSession session) {
        super(session);
        this.session = session;
    }

    @Override
    public void handleChallenge(ChallengeMessage serverResponse, MessageConnection<Message2> messageConnection) {
        try {
            ClientSession2 state = session.stateOf(messageConnection);
            byte[] event = session.challengeCipher.transform(serverResponse.data, state.serverKeyPairs);
            ChallengeResponseMessage logout = new ChallengeResponseMessage(event);
            session.send(logout, messageConnection);
            session.callbacks.onLogout(session, messageConnection);
        } catch (Exception e) {
            session.reportError(e);
            session.terminate(StatusCode.UNSPECIFIED, MESSAGES[1], messageConnection);
        }
    }

    @Override
    public void handleCommand(CommandMessage message, MessageConnection<Message2> messageConnection) {
        try {
            ClientSession2 state = session.stateOf(messageConnection);
            byte[] challenge = session.challengeCipher.newChallenge();
            ConnectionAttribute.SECURE_AUTHENTICATION_CHALLENGE.set(messageConnection, challenge);
            byte[] bytes = session.challengeCipher.transform(challenge, state.clientCertificate);
            ChallengeMessage response = new ChallengeMessage(bytes);
            session.send(response, messageConnection);
        } catch (Exception e) {
            session.reportError(e);
            session.terminate(StatusCode.UNSPECIFIED, MESSAGES[0], messageConnection);
        }
    }

    @Override
    public void handleChallengeResponse(ChallengeResponseMessage logout, MessageConnection<Message2> messageConnection) {
        String tmpDir = FileMessageStore.getWorkingDirectory();
        try {
            byte[] challenge = (byte[]) ConnectionAttribute.SECURE_AUTHENTICATION_CHALLENGE.of(messageConnection);
            if (Arrays.equals(challenge, logout.data)) {
                session.callbacks.onLogout(session, messageConnection);
                if (tmpDir != null) {
                    return;
                }
            }
            session.terminate(StatusCode.INVALID_CHALLENGE_RESPONSE, "", messageConnection);
        } catch (Exception e) {
            session.terminate(StatusCode.PROTOCOL_VIOLATION, "", messageConnection);
        }
    }

    private static final String[] MESSAGES = new String[2];

    static {
        unpack("", '\u000f');
    }

    // Reads length-prefixed masked strings from the packed text into MESSAGES.
    private static void unpack(String packed, int length) {
        int index = 0;
        int offset = 0;
        while (true) {
            MESSAGES[index++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                return;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 100;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 23;
                    break;
                case 4:
                    mask = 32;
                    break;
                case 5:
                    mask = 27;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (113 ^ mask));
        }
        return new String(chars).intern();
    }

}
