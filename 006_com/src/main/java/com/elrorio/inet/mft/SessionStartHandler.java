package com.elrorio.inet.mft;

import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.PayloadMessage;
import com.elrorio.inet.ReadyMessage;
import com.elrorio.inet.ReadyMessageListener;
import com.elrorio.inet.StartMessage;
import com.elrorio.inet.StartMessageListener;
import com.elrorio.inet.mft.operation.AuthenticationException;
import com.elrorio.inet.mft.operation.InvalidCredentialsException;
import com.elrorio.inet.mft.operation.InvalidPasswordException;
import com.elrorio.inet.mft.operation.OperationContext;
import com.elrorio.inet.mftserver.operation.authentication.credentials.TradingPartnerCredentials;
import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.net.connection.MessageConnection;

class SessionStartHandler extends SessionResultHandler implements StartMessageListener, ReadyMessageListener {

    private static final String[] errorMessages;
    final ServerSession server;

    // Decodes the class's constant strings, stored in two parts with different keys.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '(';
        int offset = -1;
        int key = 34;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 54;
                        break;
                    case 1:
                        mask = 120;
                        break;
                    case 2:
                        mask = 89;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 105;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 32;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '0';
            offset = -1;
            key = 55;
            secondPart = true;
        }
        errorMessages = decoded;
    }

    private SessionStartHandler(ServerSession server) {
        super(server);
        this.server = server;
    }

    @Override
    public void onRequest(ReadyMessage request, MessageConnection<PayloadMessage> connection) {
        server.connectionHandler.sendStart(server, connection);
    }

    @Override
    public void onStart(StartMessage start, MessageConnection<PayloadMessage> connection) {

        try {

            checkMode(start);
            checkIdentity(start.id);

            OperationContext operationContext = server.onMessageReceived(connection);
            TradingPartnerCredentials credentials = new TradingPartnerCredentials(start.id, start.password, server.remoteAddress, TradingPartner.Protocol.OFTP, start.id);

            server.authenticator.authenticate(operationContext, credentials, true);

            SessionSettings.REMOTE_ID.set(connection, start.id);
            int dataExchangeBufferSize = Math.min(start.bufferSize, server.bufferSize);
            SessionSettings.DATA_EXCHANGE_BUFFER_SIZE.set(connection, dataExchangeBufferSize);
            int localCredit = Math.min(start.credit, server.credit);
            SessionSettings.LOCAL_CREDIT.set(connection, localCredit);
            SessionSettings.REMOTE_CREDIT.set(connection, localCredit);

            checkSecurity(start, operationContext);

            server.connectionHandler.onHandshake(server, connection, start);

        } catch (DetailedException e) {
            server.endSession(e.cause, e.message, connection);
        } catch (InvalidPasswordException e) {
            server.endSession(ErrorCode2.INVALID_PASSWORD, errorMessages[0], connection);
        } catch (AuthenticationException e) {
            server.endSession(ErrorCode2.UNSPECIFIED, errorMessages[1], connection);
        } catch (InvalidCredentialsException e) {
            server.endSession(ErrorCode2.INVALID_PASSWORD, errorMessages[6], connection);
        } catch (Exception unexpected) {
            server.logException(unexpected);
            server.endSession(ErrorCode2.UNSPECIFIED, errorMessages[4], connection);
        }
    }

    private void checkMode(StartMessage start) throws DetailedException {

        if (start.revision != ServerSession.REVISION.code) {
            throw new DetailedException(ErrorCode2.MODE_OR_CAPABILITIES_INCOMPATIBLE, errorMessages[2], null);
        }
    }

    private void checkIdentity(String id) throws DetailedException {

        if (id.contains("") || id.contains("") || id.contains("")) {
            throw new DetailedException(ErrorCode2.COMMAND_CONTAINED_INVALID_DATA, errorMessages[3], null);
        }
    }

    private void checkSecurity(StartMessage start, OperationContext context) throws DetailedException {

        if (!(context.secureAuthentication == start.secureAuthentication)) {
            throw new DetailedException(ErrorCode2.SECURE_AUTHENTICATION_REQUIREMENTS_INCOMPATIBLE, errorMessages[5], null);
        }

        if (context.secureAuthentication) {

            if (context.secureAuthenticationKey == null || !ArrayFormatter.isNotEmpty(context.secureAuthenticationCertificates)) {
                throw new DetailedException(ErrorCode2.SECURE_AUTHENTICATION_REQUIREMENTS_INCOMPATIBLE, errorMessages[5], null);
            }
        }
    }
}
