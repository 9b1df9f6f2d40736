package com.elrorio.inet.mft.operation;

import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ConnectionRequest;
import com.elrorio.inet.ConnectionRequestHandler;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.subsystems.transport.ConnectionDetails;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.Exceptions;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

public class ConnectionEventPublisher implements SessionListener, ConnectionEventHandler, ConnectionRequestHandler {

    private final EventContext eventContext;
    private final String serverName;

    public ConnectionEventPublisher(EventContext eventContext, String serverName) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(serverName);
        this.serverName = serverName;
    }

    @Override
    public void onConnected(UserSession session, Connection connection) throws SessionException {
        postConnectionRequest(connection, true);
        postUserConnect(connection, session);
    }

    @Override
    public void onLogin(UserSession session, Connection connection, String user) {
        postUserDisconnect(connection, session, user);
    }

    @Override
    public void onAuthenticated(UserSession session, Connection connection, String user, boolean successful) throws SessionException {
        postConnectionRequest(connection, false);
        postUserConnectMessage(connection, session, user, successful);
    }

    @Override
    public void onAccessChecked(UserSession session, Connection connection, String user, boolean allowed) {
        postUserDisconnectMessage(connection, session, user, allowed);
    }

    @Override
    public void onConnectionFailed(UserSession session, Connection connection, TransportAddress localAddress, TransportAddress remoteAddress, Throwable error) {
        postDataConnectionError(connection, localAddress, remoteAddress, error);
    }

    @Override
    public void onDisconnected(UserSession session, Connection connection) throws SessionException {
        postConnectionRequest(connection, false);
    }

    @Override
    public void handle(ConnectionEvent event) {
        event
            .getContext()
            .attach(this, ConnectionRequest.class);
    }

    @Override
    public void handle(ConnectionRequest request, EventContext context) throws EventException {
        eventContext
            .post(request);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        String[] decodedStrings = ConnectionEventPublisher.decodedStrings;
        sb.append(decodedStrings[1]);
        sb.append(this.eventContext);
        sb.append(decodedStrings[2]);
        sb.append(this.serverName);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }

    private void postConnectionRequest(Connection connection, boolean connected) throws SessionException {
        try {
            TransportAddress address = connection.remoteAddress();
            eventContext
                    .post(new ConnectionRequest(address.getHost(), address.getPort(), connected));
        } catch (EventException e) {
            eventContext
                    .post(new ConnectionRejectedEvent(eventContext.getName(), connection.remoteAddress(), connection.localAddress(), Exceptions.describe(e)));
            throw new SessionException(connection.localAddress(), connection.remoteAddress());
        }
    }

    private void postUserConnect(Connection connection, UserSession session) {
        eventContext
                .post(
                        new UserConnectEvent(
                                eventContext.getName(),
                                new ConnectionDetails(connection),
                                serverName,
                                session.id)
                                .setAttribute(decodedStrings[8], session));
    }

    private void postUserConnectMessage(Connection connection, UserSession session, String username, boolean successful) {
        eventContext
                .post(
                        new UserConnectEvent(
                                eventContext.getName(),
                                new ConnectionDetails(connection),
                                String.format(
                                        decodedStrings[9],
                                        serverName,
                                        successful
                                                ? decodedStrings[5]
                                                : decodedStrings[6]),
                                session.id,
                                session.user.getLogin(),
                                username)
                                .setAttribute(decodedStrings[7], session));
    }

    private void postUserDisconnect(Connection connection, UserSession session, String username) {
        String sessionId = session != null ? session.id : "";
        String user = (session != null && session.user != null ? session.user.getLogin() : "");
        eventContext
                .post(
                        new UserDisconnectEvent(
                                eventContext.getName(),
                                new ConnectionDetails(connection),
                                serverName,
                                sessionId,
                                user,
                                username));
    }

    private void postUserDisconnectMessage(Connection connection, UserSession session, String username, boolean successful) {
        String sessionId = session != null ? session.id : "";
        String user = (session != null && session.user != null ? session.user.getLogin() : "");
        eventContext
                .post(
                        new UserDisconnectEvent(
                                eventContext.getName(),
                                new ConnectionDetails(connection),
                                String.format(
                                        decodedStrings[0],
                                        serverName,
                                        successful
                                                ? decodedStrings[4]
                                                : decodedStrings[3]),
                                sessionId,
                                user,
                                username));
    }

    private void postDataConnectionError(Connection connection, TransportAddress localAddress, TransportAddress remoteAddress, Throwable error) {
        eventContext
                .post(
                        new DataConnectionErrorEvent(
                                eventContext.getName(),
                                connection.localAddress(),
                                connection.remoteAddress(),
                                localAddress,
                                remoteAddress,
                                Exceptions.describe(error)));
    }

    private static final String[] decodedStrings;

    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\u0005';
        int key = 83;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            // every chunk is XOR-ed with the current key and a seven-value mask
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 40;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 81;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += chunkLength) < length) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 127;
            lastPart = true;
        }
        decodedStrings = strings;
    }
}
