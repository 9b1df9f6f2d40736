package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ClientConnectEvent;
import com.elrorio.inet.ClientConnectListener;
import com.elrorio.inet.ClientDisconnectEvent;
import com.elrorio.inet.ClientDisconnectListener;
import com.elrorio.inet.ClientSession;
import com.elrorio.inet.SessionAttributes;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionCreatedListener;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;

/**
 * Event listener, reacting on client connect \ disconnect events and posting user connect, logout \ disconnect events.
 */
public class UserConnectionEventListener implements SessionCreatedListener, ClientConnectListener, ClientDisconnectListener {

    private final EventContext context;

    public UserConnectionEventListener(EventContext context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public void handle(SessionCreatedEvent srvEvent) {
        ClientSession s = srvEvent.getSession();
        s.bind(ClientConnectEvent.class, this);
        s.bind(ClientDisconnectEvent.class, this);
    }

    @Override
    public void handle(ClientConnectEvent clientEvent) {
        ClientSession s = clientEvent.getSession();
        Connection c = s.getConnection();
        context.post(new UserConnectEvent(
                context.getName(), c, clientEvent.protocol, clientEvent.secure
        ));
        s.setAttribute(UserConnectionEventListener.messages[1], Boolean.TRUE);
    }

    @Override
    public void handle(ClientDisconnectEvent clientEvent) {
        ClientSession session = clientEvent.getSession();
        if (session.getAttribute(messages[2]) == null) {
            return;
        }

        Connection c = session.getConnection();
        ServerOperationContext occ = (ServerOperationContext) SessionAttributes.OPERATION_CONTEXT.get(session);

        if (occ != null && occ.account != null) {
            context.post(new UserLogoutEvent(
                    context.getName(), new TransportAddress(c.getLocalAddress(), c.getLocalPort()),
                    new TransportAddress(c.getRemoteAddress(), c.getRemotePort()), occ.sessionId, occ.account
            ));

            occ.reset();
        }

        Object o = session.getAttribute(messages[0]);
        context.post(
                new UserDisconnectEvent(
                        context.getName(), c, clientEvent.protocol, occ != null ? occ.sessionId : "",
                        occ != null && occ.account != null ? occ.account.getLogin() : "", o != null ? o.toString() : ""
                )
        );
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    static private final String[] messages;

    static {
        String[] result = new String[3];
        decode("", '\u0011', 80, result);
        messages = result;
    }

    /**
     * Decodes the length-prefixed segments of data into target.
     */
    private static void decode(String data, int firstLength, int key, String[] target) {
        int index = 0;
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
            }
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= data.length()) {
                return;
            }
            length = data.charAt(start);
            start++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 121;
            case 1:
                return 96;
            case 2:
                return 51;
            case 3:
                return 104;
            case 4:
                return 4;
            case 5:
                return 55;
            default:
                return 127;
        }
    }
}
