package com.elrorio.inet.mft.operation;

import com.elrorio.inet.ClientConnectionEvent;
import com.elrorio.inet.ClientConnectionHandler;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.ClientRegisteredHandler;
import com.elrorio.inet.mft.events.ConnectionRejectedEvent;
import com.elrorio.inet.mft.events.DataConnectionErrorEvent;
import com.elrorio.inet.mft.subsystems.transport.ConnectionWrapper;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.ExceptionUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;
import com.elrorio.util.net.connection.Connection;

/**
 * Permits onConnect and onDisconnect events to be posted with
 * authentication details.
 */
public class UserConnectionEventPoster implements UserConnectionListener, ClientRegisteredHandler, ClientConnectionHandler {

    private final EventContext eventContext;
    private final String sourceName;

    public UserConnectionEventPoster(EventContext eventContext, String sourceName) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        Parameters.assertNotNull(sourceName);
        this.sourceName = sourceName;
    }

    @Override
    public void onConnect(final Connection connection, String userId) throws GenericOperationException {
        requestConnection(connection, true);
        postConnect(connection, userId);
    }

    @Override
    public void onDisconnect(final Connection connection, String userId, String authenticationMethodTypes, String failedMessage) {
        postDisconnect(connection, userId, authenticationMethodTypes, failedMessage);
    }

    @Override
    public void onConnectWithDetails(final Connection connection, String userId, String authenticationMethodTypes, String courierName, boolean secure) throws GenericOperationException {
        requestConnection(connection, false);
        postConnectWithDetails(connection, userId, authenticationMethodTypes, courierName, secure);
    }

    @Override
    public void onDisconnectWithDetails(final Connection connection, String userId, String authenticationMethodTypes, String failedMessage, boolean secure) {
        postDisconnectWithDetails(connection, userId, authenticationMethodTypes, failedMessage, secure);
    }

    @Override
    public void onDataConnectionError(Connection connection, TransportAddress dataSource, TransportAddress dataTarget, Throwable t) {
        postDataConnectionError(connection, dataSource, dataTarget, t);
    }

    @Override
    public void onConnecting(final Connection connection) throws GenericOperationException {
        requestConnection(connection, false);
    }

    @Override
    public void handle(final ClientRegisteredEvent clientRegisteredEvent) {
        clientRegisteredEvent.getClient().attach(this, ClientConnectionEvent.class);
    }

    @Override
    public void handle(final ClientConnectionEvent clientConnectionEvent, final EventContext eventContext) throws EventException {
        this.eventContext.post(clientConnectionEvent);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(messages[5]);
        sb.append(eventContext);
        sb.append(messages[1]);
        sb.append(sourceName).append('\'');
        sb.append('}');
        return sb.toString();
    }

    private void requestConnection(Connection connection, boolean forced) throws GenericOperationException {
        final TransportAddress remoteAddress = connection.remoteAddress();
        try {
            this.eventContext.post(new ClientConnectionEvent(remoteAddress.getHost(), remoteAddress.getPort(), forced));
        } catch (EventException e) {
            this.eventContext.post(new ConnectionRejectedEvent(this.eventContext.getName(), connection.remoteAddress(), connection.localAddress(), ExceptionUtils.messageOf(e)));
            throw new GenericOperationException();
        }
    }

    private void postConnect(Connection connection, String userId) {
        eventContext.post(
            new UserConnectEvent(
                eventContext.getName(),
                new ConnectionWrapper(connection),
                sourceName,
                userId
            )
        );
    }

    private void postConnectWithDetails(Connection connection, String userId, String authenticationMethodTypes, String courierName, boolean secure) {
        eventContext.post(
            new UserConnectEvent(
                eventContext.getName(),
                new ConnectionWrapper(connection),
                String.format(messages[3], sourceName, secure ? messages[2] : messages[4]),
                userId,
                authenticationMethodTypes,
                courierName
            )
        );
    }

    private void postDisconnect(Connection connection, String userId, String authenticationMethodTypes, String failedMessage) {
        eventContext.post(
            new UserDisconnectEvent(
                eventContext.getName(),
                new ConnectionWrapper(connection),
                sourceName,
                userId,
                authenticationMethodTypes,
                failedMessage
            )
        );
    }

    private void postDisconnectWithDetails(Connection connection, String userId, String authenticationMethodTypes, String failedMessage, boolean secure) {
        eventContext.post(
            new UserDisconnectEvent(
                eventContext.getName(),
                new ConnectionWrapper(connection),
                String.format(messages[0], sourceName, secure ? messages[6] : messages[7]),
                userId,
                authenticationMethodTypes,
                failedMessage
            )
        );
    }

    private void postDataConnectionError(Connection connection, TransportAddress dataSource, TransportAddress dataTarget, Throwable t) {
        eventContext.post(
            new DataConnectionErrorEvent(
                eventContext.getName(),
                connection.localAddress(),
                connection.remoteAddress(),
                dataSource,
                dataTarget,
                ExceptionUtils.messageOf(t)
            ));
    }


    private static final String[] messages;
    // Decodes the message table from two length-prefixed, XOR-encoded data strings.
    static {
        String[] strings = new String[8];
        int stringIndex = 0;
        String data = "";
        int dataLength = "".length();
        int offset = -1, segmentLen = 5, xorBase = 57;
        boolean secondPart = false;
        while (true) {
            String segment = data.substring(++offset, offset + segmentLen);
            char[] chars = segment.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 9;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 57;
                        break;
                    case 3:
                        key = 66;
                        break;
                    case 4:
                        key = 70;
                        break;
                    case 5:
                        key = 41;
                        break;
                    default:
                        key = 75;
                        break;
                }
                chars[i] ^= xorBase ^ key;
            }
            strings[stringIndex++] = new String(chars).intern();
            if ((offset += segmentLen) < dataLength) {
                segmentLen = data.charAt(offset);
            } else if (!secondPart) {
                data = "";
                dataLength = "".length();
                segmentLen = 6;
                offset = -1;
                xorBase = 35;
                secondPart = true;
            } else {
                break;
            }
        }
        messages = strings;
    }
}
