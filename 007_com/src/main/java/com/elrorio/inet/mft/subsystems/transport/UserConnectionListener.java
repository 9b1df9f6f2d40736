package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectHandler;
import com.elrorio.inet.DisconnectEvent;
import com.elrorio.inet.DisconnectHandler;
import com.elrorio.inet.ServerSession;
import com.elrorio.inet.ServerUpgrader;
import com.elrorio.inet.SessionConnectEvent;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.mft.operation.OperationSession;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;

public class UserConnectionListener implements SessionEventHandler, ConnectHandler, DisconnectHandler {

    private static final String[] attributeNames;

    // Decodes the packed attribute names.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 21;
                        break;
                    case 4:
                        mask = 117;
                        break;
                    case 5:
                        mask = 6;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (7 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        attributeNames = decoded;
    }

    private final EventContext eventContext;

    public UserConnectionListener(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }
    
    @Override
    public void handle(SessionEvent event) {
        ServerSession session = event.getSession();
        session.bind(SessionConnectEvent.class, this);
        session.bind(DisconnectEvent.class, this);
    }

    @Override
    public void onConnect(SessionConnectEvent event) {
        ServerSession session = event.getSession();
        eventContext.post(new UserConnectEvent(eventContext.getName(), session.getConnection(), event.protocol, event.timestamp));
        session.setAttribute(attributeNames[1], Boolean.TRUE);
    }

    @Override
    public void onDisconnect(DisconnectEvent event) {
        ServerSession session = event.getSession();
        if (session.getAttribute(attributeNames[2]) == null) {
            return;
        }
        Connection connection = session.getConnection();
        OperationSession operationSession = (OperationSession) ServerUpgrader.OPERATION_CONTEXT.get(session);

        if (operationSession != null && operationSession.account != null) {
            eventContext.post(new UserLogoutEvent(
                    eventContext.getName(),
                    new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                    new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                    operationSession.userName,
                    operationSession.account
            ));

            operationSession.logout();
        }

        Object attribute = session.getAttribute(attributeNames[0]);

        eventContext.post(new UserDisconnectEvent(
                eventContext.getName(),
                connection,
                event.timestamp,
                operationSession != null ? operationSession.userName : "",
                        operationSession != null && operationSession.account != null ? operationSession.account.getLogin() : "",
                attribute != null ? attribute.toString() : ""
        ));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
