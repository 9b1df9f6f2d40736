package com.elrorio.inet.mft;

import com.elrorio.inet.DataHandler2;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.ErrorCode;
import com.elrorio.inet.ErrorHandler;
import com.elrorio.inet.ErrorMessage2;
import com.elrorio.inet.Message2;
import com.elrorio.inet.mft.operation.AftpAuthException;
import com.elrorio.inet.mft.operation.AftpConnectionException;
import com.elrorio.inet.mft.operation.AftpLoginException;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.util.Values;
import com.elrorio.util.net.connection.MessageConnection;

class AuthorizationHandler extends SessionListener implements DataHandler2, ErrorHandler {

	private final FileTransferSession session;

	private AuthorizationHandler(FileTransferSession session) {
		super(session);
		this.session = session;
	}

	@Override
	public void handle(DataMessage message, MessageConnection<Message2> connection) {
		session.listener.onData(session, connection);
	}

	@Override
	public void handle(ErrorMessage2 message, MessageConnection<Message2> connection) {
        try {
            checkMode(message);
            ClientSession2 clientState = session.currentSession(connection);
            TradingPartnerCredentials credentials = new TradingPartnerCredentials(message.id,
                message.password, session.address, messages[5], message.id);
            session.authenticator.authenticate(clientState, credentials, true);
            ConnectionAttribute.REMOTE_ID.set(connection, message.id);
            int dataExchangeBufferSize = Math.min(message.bufferSize, session.maxBufferSize);
			ConnectionAttribute.DATA_EXCHANGE_BUFFER_SIZE.set(connection, dataExchangeBufferSize);
            int credit = Math.min(message.credit, session.maxCredit);
			ConnectionAttribute.LOCAL_CREDIT.set(connection, credit);
			ConnectionAttribute.REMOTE_CREDIT.set(connection, credit);
			checkSecurity(message, clientState);
			session.listener.onLogin(session, connection, message);
		} catch (AuthFailureException e) {
			session.sendError(e.code, e.reason, connection);
		} catch (AftpAuthException e) {
			session.sendError(ErrorCode.INVALID_PASSWORD, messages[0], connection);
		} catch (AftpConnectionException e) {
			session.sendError(ErrorCode.UNSPECIFIED, messages[3], connection);
		} catch (AftpLoginException e) {
			session.sendError(ErrorCode.INVALID_PASSWORD, messages[2], connection);
		} catch (Exception e) {
			session.logError(e);
			session.sendError(ErrorCode.UNSPECIFIED, messages[6], connection);
		}
	}

	private void checkMode(ErrorMessage2 message) throws AuthFailureException {
        if (message.mode != FileTransferSession.mode.code) {
            throw new AuthFailureException(ErrorCode.MODE_OR_CAPABILITIES_INCOMPATIBLE,
                messages[4], null);
        }
	}

	private void checkSecurity(ErrorMessage2 message, ClientSession2 clientState) throws AuthFailureException {
        if (!((clientState.secureAuthentication == message.secureAuthentication)
            && ((!message.secureAuthentication)
                || ((clientState.encryptionKey != null) && Values.notEmpty(clientState.decryptionKey))))) {

            throw new AuthFailureException(ErrorCode.SECURE_AUTHENTICATION_REQUIREMENTS_INCOMPATIBLE,
                messages[1], null);
        }
	}

    private static final String messages[];

    static {
        String[] strings = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '(';
        int base = 95;
        int offset = -1;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 101;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 19;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 122;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (base ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                // the next chunk length is stored in front of the chunk
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings are packed separately
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            base = 5;
            offset = -1;
        }
        messages = strings;
    }
}
