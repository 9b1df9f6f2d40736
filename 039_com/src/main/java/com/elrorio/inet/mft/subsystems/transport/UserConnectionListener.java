package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.ClientRegisteredListener;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.MessageEventListener;
import com.elrorio.inet.MftHandler;
import com.elrorio.inet.NamedValueEvent;
import com.elrorio.inet.NamedValueEventListener;
import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.net.TransportAddress;

public class UserConnectionListener implements ClientRegisteredListener, NamedValueEventListener, MessageEventListener {

    private final EventContext eventContext;
    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table
        String[] decoded = new String[3];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0012';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 53;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (29 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            break;
        }
        STRINGS = decoded;
    }

    public UserConnectionListener(EventContext eventContext){
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void handle(ClientRegisteredEvent event) {
        ServiceRegistry registry = event.getClient();
        registry.bind(NamedValueEvent.class, this);
        registry.bind(MessageEvent.class, this);
    }

    @Override
    public void onNamedValueEvent(NamedValueEvent event) {
        ServiceRegistry registry = event.getClient();
        eventContext.post(new UserConnectEvent(eventContext.getName(), registry.getConnection(), event.key, event.value));
        registry.setAttribute(STRINGS[0], Boolean.TRUE);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        ServiceRegistry registry = event.getClient();
        Object sessionMarker = registry.getAttribute(STRINGS[2]);
        if (sessionMarker == null) {
            return;
        }
        Connection connection = registry.getConnection();
        ClientSession2 clientSession = (ClientSession2) MftHandler.OPERATION_CONTEXT.get(registry);
        if (clientSession != null && clientSession.account != null) {
            eventContext.post(new UserLogoutEvent(eventContext.getName(),
                    new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()),
                    new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()),
                    clientSession.name, clientSession.account));
            clientSession.clearSessionState();
        }
        Object attribute = registry.getAttribute(STRINGS[1]);

        eventContext.post(new UserDisconnectEvent(
                eventContext.getName(),
                connection,
                event.message,
                clientSession != null ? clientSession.name : "",
                clientSession != null && clientSession.account != null ? clientSession.account.getLogin() : "",
                attribute != null ? attribute.toString() : ""));
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
