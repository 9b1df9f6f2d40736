package com.elrorio.inet.mft;

import com.elrorio.inet.ClientEvent;
import com.elrorio.inet.ClientRequest;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.EventHandler;
import com.elrorio.inet.Message2;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.operation.FlagException;
import com.elrorio.inet.mft.operation.InvalidPasswordException;
import com.elrorio.inet.mft.operation.NotSupportedException;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.util.net.connection.MessageConnection;

class ClientSessionHandler extends SessionEventListener implements RequestHandler, EventHandler {

    final MftSession session;
    private static final String[] messages;

    static {
        // The message table is stored in two encoded segments with different keys.
        String[] decoded = new String[8];
        int count = unpack("", '\u001d', 48, decoded, 0);
        unpack("", '\u000f', 3, decoded, count);
        messages = decoded;
    }

    ClientSessionHandler(MftSession session) {
        super(session, null);
        this.session = session;
    }

    @Override
    public void forwardEvent(ClientEvent event, MessageConnection<Message2> connection) {
        session.listener.onEvent(session, connection);
    }

    @Override
    public void handleRequest(ClientRequest request, MessageConnection<Message2> connection) {
        try {
            checkMode(request);
            checkArgument(request.username);
            TransferSession operationContext = session.getOperationContext(connection);
            TradingPartnerCredentials credentials = new TradingPartnerCredentials(request.username, request.password, session.credentialsDomain, messages[1], request.username);
            session.credentialsHandler.authenticate(operationContext, credentials, true);
            ConnectionKeys.REMOTE_ID.set(connection, request.username);
            int bufferSize = Math.min(request.bufferSize, session.maxBufferSize);
            ConnectionKeys.DATA_EXCHANGE_BUFFER_SIZE.set(connection, bufferSize);
            int credit = Math.min(request.credit, session.maxCredit);
            ConnectionKeys.LOCAL_CREDIT.set(connection, credit);
            ConnectionKeys.REMOTE_CREDIT.set(connection, credit);
            checkSecureAuth(request, operationContext);
            session.listener.onAuthenticated(session, connection, request);
        } catch (FileTransferException2 e) {
            session.replyError(e.errorCode, e.errorMessage, connection);
        } catch (InvalidPasswordException e) {
            session.replyError(ErrorCode2.INVALID_PASSWORD, messages[2], connection);
        } catch (NotSupportedException e) {
            session.replyError(ErrorCode2.UNSPECIFIED, messages[4], connection);
        } catch (FlagException e) {
            session.replyError(ErrorCode2.INVALID_PASSWORD, messages[5], connection);
        } catch (Exception e) {
            session.report(e);
            session.replyError(ErrorCode2.UNSPECIFIED, messages[6], connection);
        }
    }

    private void checkMode(ClientRequest request) throws FileTransferException2 {
        if (request.mode != MftSession.MODE.code) {
            throw new FileTransferException2(ErrorCode2.MODE_OR_CAPABILITIES_INCOMPATIBLE, messages[0], null);
        }
    }

    private void checkArgument(String username) throws FileTransferException2 {
        if (username.contains("") || username.contains("") || username.contains("")) {
            throw new FileTransferException2(ErrorCode2.COMMAND_CONTAINED_INVALID_DATA, messages[7], null);
        }
    }

    private void checkSecureAuth(ClientRequest request, TransferSession operationContext) throws FileTransferException2 {
        if (operationContext.secureAuthentication != request.secureAuthentication || (
                request.secureAuthentication &&
                        (operationContext.secureKey == null || !com.elrorio.util.Strings.isNotEmpty(operationContext.securePassword)))) {
            throw new FileTransferException2(ErrorCode2.SECURE_AUTHENTICATION_REQUIREMENTS_INCOMPATIBLE, messages[3], null);
        }
    }

    // Each chunk is followed by a char holding the length of the next chunk.
    private static int unpack(String packed, int firstLength, int base, String[] target, int count) {
        int chunkLength = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            target[count++] = decode(packed.substring(offset, offset + chunkLength), base);
            offset += chunkLength;
            if (offset >= packed.length()) {
                return count;
            }
            chunkLength = packed.charAt(offset);
        }
    }

    private static String decode(String text, int base) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 10;
                    break;
                case 3:
                    key = 62;
                    break;
                case 4:
                    key = 97;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (base ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
