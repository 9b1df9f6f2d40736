package com.elrorio.inet.mft;

import com.elrorio.inet.ProtocolMessage;
import com.elrorio.inet.SecureAuthenticationChallenge;
import com.elrorio.inet.SecureAuthenticationChallengeHandler;
import com.elrorio.inet.SecureAuthenticationRequest;
import com.elrorio.inet.SecureAuthenticationRequestHandler;
import com.elrorio.inet.SecureAuthenticationResponse;
import com.elrorio.inet.SecureAuthenticationResponseHandler;
import com.elrorio.inet.TerminationReason;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.connection.MessageConnection;

import java.util.Arrays;

class SecureAuthHandler extends SessionListener implements SecureAuthenticationChallengeHandler, SecureAuthenticationRequestHandler, SecureAuthenticationResponseHandler {

    final MftSession session;

    SecureAuthHandler(MftSession session) {
        super(session);
        this.session = session;
    }

    private static final String[] errorMessages;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int offset = 0;
        int length = '\u000f';
        // Splits the packed block of length-prefixed obfuscated strings.
        while (true) {
            decoded[count++] = decode(packed.substring(offset, offset + length));
            offset += length;
            if (offset >= packed.length()) {
                break;
            }
            length = packed.charAt(offset);
            offset++;
        }
        errorMessages = decoded;
    }

    @Override
    public void handleMessage(SecureAuthenticationChallenge message, MessageConnection<ProtocolMessage> connection) {
        try {
            FileOperation operation = MftSession.findOperation(session, connection);
            byte[] response = session.authenticator.decrypt(message.data, operation.decryptionKey);
            MftSession.send(session, new SecureAuthenticationResponse(response), connection);
            session.stateHandler.onEnd(session, connection);
        } catch (Exception e) {
            MftSession.logException(session, e);
            MftSession.terminate(session, TerminationReason.UNSPECIFIED, errorMessages[0], connection);
        }
    }

    @Override
    public void onChallengeRequested(SecureAuthenticationRequest message, MessageConnection<ProtocolMessage> connection) {
        try {
            FileOperation operation = MftSession.findOperation(session, connection);
            byte[] challenge = session.authenticator.generateChallenge();
            ConnectionAttributes.SECURE_AUTHENTICATION_CHALLENGE.set(connection, challenge);
            byte[] response = session.authenticator.encrypt(challenge, operation.encryptionKey);
            MftSession.send(session, new SecureAuthenticationChallenge(response), connection);
        } catch (Exception e) {
            MftSession.logException(session, e);
            MftSession.terminate(session, TerminationReason.UNSPECIFIED, errorMessages[1], connection);
        }
    }

    @Override
    public void handleMessage(SecureAuthenticationResponse message, MessageConnection<ProtocolMessage> connection) {
        Parameters[] parameters = DirectoryMessageStore.getParameters();
        try {
            byte[] expectedChallenge = (byte[]) ConnectionAttributes.SECURE_AUTHENTICATION_CHALLENGE.of(connection);
            if (Arrays.equals(expectedChallenge, message.data)) {
                session.stateHandler.onEnd(session, connection);
                if (parameters == null) {
                    return;
                }
            }
            MftSession.terminate(session, TerminationReason.INVALID_CHALLENGE_RESPONSE, "", connection);
        } catch (Exception e) {
            MftSession.terminate(session, TerminationReason.PROTOCOL_VIOLATION, "", connection);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (123 ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 44;
            case 1:
                return 116;
            case 2:
                return 92;
            case 3:
                return 24;
            case 4:
                return 89;
            case 5:
                return 65;
            default:
                return 59;
        }
    }

}
