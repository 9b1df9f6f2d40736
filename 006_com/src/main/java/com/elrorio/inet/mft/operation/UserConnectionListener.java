package com.elrorio.inet.mft.operation;

import com.elrorio.inet.ConnectionRequestEvent;
import com.elrorio.inet.ConnectionRequestHandler;
import com.elrorio.inet.RequestContext;
import com.elrorio.inet.RequestHandler;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.subsystems.transport.ConnectionDetails;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.ExceptionUtil;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;
import com.elrorio.inet.ConnectionRejectedException;

public class UserConnectionListener
        implements SessionEventHandler, RequestHandler, ConnectionRequestHandler {
    private final EventContext eventContext;
    private final String subsystemName;
    private static final String[] strings;
    static {
        // decodes the string table, stored as length-prefixed entries in two parts with their own keys
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0006';
        int offset = -1;
        int key = 110;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 64;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 104;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < dataLength) {
                partLength = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0007';
            offset = -1;
            key = 90;
            lastPart = true;
        }
        strings = decoded;
    }

    public UserConnectionListener(EventContext eventContext, String subsystemName) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(subsystemName);
        this.subsystemName = subsystemName;
    }

    @Override
    public void onConnect(UserSession userSession, Connection connection)
            throws ConnectionRejectedException {
        this.acceptConnection(connection, true);
        this.postUserConnect(connection, userSession);
    }

    @Override
    public void onDisconnect(UserSession userSession, Connection connection, String reason) {
        this.postUserDisconnect(connection, userSession, reason);
    }

    @Override
    public void onConnectWithReason(UserSession userSession, Connection connection, String reason, boolean secure)
            throws ConnectionRejectedException {
        this.acceptConnection(connection, false);
        this.postUserConnectWithReason(connection, userSession, reason, secure);
    }

    @Override
    public void onDisconnectWithReason(UserSession userSession, Connection connection, String reason, boolean secure) {
        this.postUserDisconnectWithReason(connection, userSession, reason, secure);
    }

    @Override
    public void onDataConnectionError(UserSession userSession, Connection connection, TransportAddress localDataAddress, TransportAddress remoteDataAddress, Throwable throwable) {
        this.postDataConnectionError(connection, localDataAddress, remoteDataAddress, throwable);
    }

    @Override
    public void onConnectRejected(UserSession userSession, Connection connection) throws ConnectionRejectedException {
        this.acceptConnection(connection, false);
    }

    @Override
    public void handle(RequestContext requestContext) {
        requestContext.dispatcher().attach(this, ConnectionRequestEvent.class);
    }

    @Override
    public void handle(ConnectionRequestEvent event, EventContext context) throws EventException {
        this.eventContext.post(event);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        String[] stringArray = strings;
        return sb.append(stringArray[1]).append(this.eventContext).append(stringArray[6]).append(this.subsystemName).append('\'').append('}').toString();
    }

    private void acceptConnection(Connection connection, boolean connecting) throws ConnectionRejectedException {
        try {
            TransportAddress transportAddress = connection.remoteAddress();
            this.eventContext.post(new ConnectionRequestEvent(transportAddress.getHost(), transportAddress.getPort(), connecting));
        }
        catch (EventException e) {
            this.eventContext.post(new ConnectionRejectedEvent(this.eventContext.getName(), connection.remoteAddress(), connection.localAddress(), ExceptionUtil.describe(e)));
            throw new ConnectionRejectedException(connection.localAddress(), connection.remoteAddress());
        }
    }

    private void postUserConnect(Connection connection, UserSession userSession) {
        this.eventContext.post(new UserConnectEvent(this.eventContext.getName(), new ConnectionDetails(connection), this.subsystemName, userSession.id).setAttribute(strings[5], userSession));
    }

    private void postUserConnectWithReason(Connection connection, UserSession userSession, String reason, boolean secure) {
        EventContext eventContext = this.eventContext;
        UserConnectEvent userConnectEvent = new UserConnectEvent(this.eventContext.getName(), new ConnectionDetails(connection), String.format(strings[3], this.subsystemName, secure ? strings[9] : strings[7]), userSession.id, userSession.user.getLogin(), reason);
        eventContext.post(userConnectEvent.setAttribute(strings[8], userSession));
    }

    private void postUserDisconnect(Connection connection, UserSession userSession, String reason) {
        String sessionId = userSession != null ? userSession.id : "";
        String login = userSession != null && userSession.user != null ? userSession.user.getLogin() : "";
        this.eventContext.post(new UserDisconnectEvent(this.eventContext.getName(), new ConnectionDetails(connection), this.subsystemName, sessionId, login, reason));
    }

    private void postUserDisconnectWithReason(Connection connection, UserSession userSession, String reason, boolean secure) {
        String sessionId = userSession != null ? userSession.id : "";
        String login = userSession != null && userSession.user != null ? userSession.user.getLogin() : "";
        EventContext eventContext = this.eventContext;
        UserDisconnectEvent userDisconnectEvent = new UserDisconnectEvent(this.eventContext.getName(), new ConnectionDetails(connection), String.format(strings[2], this.subsystemName, secure ? strings[0] : strings[4]), sessionId, login, reason);
        eventContext.post(userDisconnectEvent);
    }

    private void postDataConnectionError(Connection connection, TransportAddress localDataAddress, TransportAddress remoteDataAddress, Throwable throwable) {
        this.eventContext.post(new DataConnectionErrorEvent(this.eventContext.getName(), connection.localAddress(), connection.remoteAddress(), localDataAddress, remoteDataAddress, ExceptionUtil.describe(throwable)));
    }
}
