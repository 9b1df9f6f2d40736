package com.elrorio.inet.mft;

import com.elrorio.inet.CompactRecord;
import com.elrorio.inet.Message2;
import com.elrorio.inet.SessionCommandHandler;
import com.elrorio.inet.SessionLoginHandler;
import com.elrorio.inet.SessionRejectReason;
import com.elrorio.inet.SingleStringRecord;
import com.elrorio.inet.mft.operation.AuthorizationException;
import com.elrorio.inet.mft.operation.CredentialsException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.PasswordException;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.util.Checks;
import com.elrorio.util.net.connection.MessageConnection;

class LoginHandler extends ConnectionMessageHandler implements SessionCommandHandler, SessionLoginHandler {

    final OftpConnectionHandler connectionHandler;

    private static final String[] messages;

    private LoginHandler(OftpConnectionHandler connectionHandler) {
        super(connectionHandler, null);
        this.connectionHandler = connectionHandler;
    }

    LoginHandler(OftpConnectionHandler connectionHandler, AccessTag tag) {
        this(connectionHandler);
    }

    @Override
    public void handleClose(SingleStringRecord request, MessageConnection<Message2> connection) {
        connectionHandler.sessionListener.closeRequested(connectionHandler, connection);
    }

    @Override
    public void handleLogin(CompactRecord request, MessageConnection<Message2> connection) {
        try {
            checkMode(request);
            OperationContext2 context = OftpConnectionHandler.operationContextOf(connectionHandler, connection);
            TradingPartnerCredentials credentials = new TradingPartnerCredentials(request.identification, request.password,
                    connectionHandler.serverName, messages[0], request.identification);
            connectionHandler.authenticationService.authenticate(context, credentials, true);
            ConnectionProperty.REMOTE_ID.set(connection, request.identification);
            int dataExchangeBufferSize = Math.min(request.bufferSize, connectionHandler.maxBufferSize);
            ConnectionProperty.DATA_EXCHANGE_BUFFER_SIZE.set(connection, dataExchangeBufferSize);
            int credit = Math.min(request.credit, connectionHandler.maxCredit);
            ConnectionProperty.LOCAL_CREDIT.set(connection, credit);
            ConnectionProperty.REMOTE_CREDIT.set(connection, credit);
            checkAuthentication(request, context);
            connectionHandler.sessionListener.loggedIn(connectionHandler, connection, request);
        } catch (SessionRejectedException e) {
            OftpConnectionHandler.sendFailure(connectionHandler, e.reason, e.description, connection);
        } catch (CredentialsException e) {
            OftpConnectionHandler.sendFailure(connectionHandler, SessionRejectReason.INVALID_PASSWORD, messages[1], connection);
        } catch (AuthorizationException e) {
            OftpConnectionHandler.sendFailure(connectionHandler, SessionRejectReason.UNSPECIFIED, messages[6], connection);
        } catch (PasswordException e) {
            OftpConnectionHandler.sendFailure(connectionHandler, SessionRejectReason.INVALID_PASSWORD, messages[4], connection);
        } catch (Exception e) {
            OftpConnectionHandler.logFailure(connectionHandler, e);
            OftpConnectionHandler.sendFailure(connectionHandler, SessionRejectReason.UNSPECIFIED, messages[2], connection);
        }
    }

    private void checkMode(CompactRecord request) throws SessionRejectedException {
        if (request.mode != OftpConnectionHandler.SESSION_MODE.code) {
            throw new SessionRejectedException(SessionRejectReason.MODE_OR_CAPABILITIES_INCOMPATIBLE, messages[3], null);
        }
    }

    private void checkAuthentication(CompactRecord request, OperationContext2 context) throws SessionRejectedException {
        if ((context.secureAuthentication == request.secureAuthentication)
                && (!request.secureAuthentication
                        || (context.certificate != null && Checks.isNotEmpty(context.certificateChain)))) {
            return;
        }
        throw new SessionRejectedException(SessionRejectReason.SECURE_AUTHENTICATION_REQUIREMENTS_INCOMPATIBLE,
                messages[5], null);
    }

    static {
        // Decodes the packed message table: length-prefixed chunks, each XOR-ed with a key and a position mask.
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 4;
        int key = 19;
        boolean lastPart = false;
        for (int position = -1; ; ) {
            ++position;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                char mask;
                switch (index % 7) {
                    case 0:
                        mask = 'D';
                        break;

                    case 1:
                        mask = 'X';
                        break;

                    case 2:
                        mask = '\017';
                        break;

                    case 3:
                        mask = 'w';
                        break;

                    case 4:
                        mask = '\r';
                        break;

                    case 5:
                        mask = 'e';
                        break;

                    default:
                        mask = 'u';
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = (new String(chars)).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '0';
            position = -1;
            key = 127;
            lastPart = true;
        }
        messages = decoded;
    }
}
