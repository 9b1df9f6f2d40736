package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.SessionKeys;
import com.elrorio.inet.MessageBus;
import com.elrorio.inet.DisconnectHandler;
import com.elrorio.inet.MessageEventHandler;
import com.elrorio.inet.ConnectHandler;
import com.elrorio.inet.DisconnectEvent;
import com.elrorio.inet.ConnectEvent;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.TransportAddress;

/**
 * Session listener which watches when the user session is closed or established
 * <p/>
 * Triggers:
 * {@link com.elrorio.inet.mft.transport.events.UserConnectEvent}
 * {@link com.elrorio.inet.mft.transport.events.UserDisconnectEvent}
 * {@link com.elrorio.inet.mft.transport.events.UserLogoutEvent}
 *
 */
public class UserSessionListener implements MessageEventHandler,
        ConnectHandler, DisconnectHandler {

    private static final String[] strings;

    private final EventBus eventBus;


    public UserSessionListener(EventBus eventBus) {
        Assert.notNull(eventBus);
        this.eventBus = eventBus;
    }


    @Override
    public void handle(MessageEvent event) {
        MessageBus bus = event.getBus();
        bus.subscribe(ConnectEvent.class, this);
        bus.subscribe(DisconnectEvent.class, this);
    }


    @Override
    public void onConnect(ConnectEvent event) {
        MessageBus bus = event.getBus();
        eventBus.dispatch(new UserConnectEvent(eventBus.getName(), bus.getConnection(), event.protocol, event.sessionId));
        bus.setAttribute(strings[2], Boolean.TRUE);
    }


    @Override
    public void onDisconnect(DisconnectEvent event) {
        MessageBus bus = event.getBus();
        if (bus.getAttribute(strings[1]) == null) return;
        Connection conn = bus.getConnection();
        OperationContext2 openCtx = (OperationContext2) SessionKeys.OPERATION_CONTEXT.get(bus);
        if (openCtx != null) {
            if (openCtx.account != null) {
                eventBus.dispatch(new UserLogoutEvent(eventBus.getName(),
                        new TransportAddress(conn.getLocalAddress(), conn.getLocalPort()),
                        new TransportAddress(conn.getRemoteAddress(), conn.getRemotePort()),
                        openCtx.userName, openCtx.account));
                openCtx.logout();
            }
        }
        Object ref = bus.getAttribute(strings[0]);
        eventBus.dispatch(new UserDisconnectEvent(eventBus.getName(), conn, event.cause,
                openCtx != null ? openCtx.userName : "",
                openCtx == null ? "" : openCtx.account == null ? "" : openCtx.account.getLogin(),
                ref == null ? "" : ref.toString()));
    }


    @Override
    public int hashCode() {
        return super.hashCode();
    }



    static {
        String[] chunks = new String[3];
        int count = 0;
        String input = "";
        int inputLength = ""
            .length();
        int chunkLength = '\u0011';
        int position = -1;
        while (true) {
            position++;
            char[] chars = input.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 50;
                        break;
                    case 2:
                        mask = 51;
                        break;
                    case 3:
                        mask = 76;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (47 ^ mask));
            } while (++index < chars.length);
            chunks[count++] = new String(chars).intern();
            if ((position += chunkLength) >= inputLength) {
                break;
            }
            chunkLength = input.charAt(position);
        }
        strings = chunks;
    }

}
