/*
 * Turns connection lifecycle callbacks into events on the bus. handle subscribes this instance on
 * a message's owner for connect and disconnect notifications. onConnect fires a UserConnectEvent
 * and marks the owner with an attribute. onDisconnect acts only when that marker is present: it
 * fires a logout event and closes the file-system session when the session has an account, then
 * fires a disconnect event. handle must therefore reach an owner before either callback can, and a
 * disconnect with no prior connect produces no events.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectEvent;
import com.elrorio.inet.ConnectionEventListener;
import com.elrorio.inet.ConnectionListener2;
import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.EventSource;
import com.elrorio.inet.SessionKeys;
import com.elrorio.inet.WebMessage;
import com.elrorio.inet.WebMessageHandler;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.util.connection.Connection;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.util.Assert;
import com.elrorio.util.EventBus;
import com.elrorio.util.net.TransportAddress;

public class ConnectionEventHandler implements
        WebMessageHandler,
        ConnectionEventListener,
        ConnectionListener2 {

    /**
     * Index 0 is the owner attribute key for the connected marker, written in onConnect and read
     * in onDisconnect; index 1 is the key of the attribute whose string form goes into the
     * disconnect event.
     */
    private static final String[] strings;

    /**
     * The bus that every fired event is built with.
     */
    private final EventBus context;

    public ConnectionEventHandler(EventBus context) {
        Assert.notNull(context);
        this.context = context;
    }

    @Override
    public void handle(WebMessage message) {
        ConnectionOwner connectionOwner = message.getOwner();
        // The same instance listens for both notification types; onConnect receives the
        // ConnectEvent and onDisconnect the EventSource.
        connectionOwner.subscribe(ConnectEvent.class, this);
        connectionOwner.subscribe(EventSource.class, this);
    }

    @Override
    public void onConnect(ConnectEvent e) {
        ConnectionOwner owner = e.getOwner();
        new UserConnectEvent(context, owner.getConnection(), e.getDetails()).fire();
        // The marker is set only after the connect event fires, so if firing throws, the owner
        // stays unmarked and its later disconnect is skipped.
        owner.setAttribute(strings[0], Boolean.TRUE);
    }

    @Override
    public void onDisconnect(EventSource e) {
        ConnectionOwner owner = e.getOwner();
        Object attribute = owner.getAttribute(strings[0]);
        // An owner never marked as connected gets no logout or disconnect event.
        if (attribute == null) {
            return;
        }

        Connection connection = owner.getConnection();
        FileSystemSession session = (FileSystemSession) SessionKeys.OPERATION_CONTEXT.get(owner);
        // Only a session with an account gets a logout event, and the session is closed only after
        // that event has fired.
        if (session != null && session.account != null) {
            // Both TransportAddress values are built from the connection's own address and port
            // pairs.
            new UserLogoutEvent(context, new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()), session.username, session.account).fire();
            session.close();
        }

        Object userAttr = owner.getAttribute(strings[1]);
        // A missing attribute becomes an empty string rather than the text "null".
        new UserDisconnectEvent(context, connection, "", userAttr != null ? userAttr.toString() : "").fire();
    }

    @Override
    public int hashCode() {
        // Delegates to Object, and equals is not overridden, so instances keep identity semantics.
        return super.hashCode();
    }


    static {
        // Decodes the XOR-obfuscated string constants.
        String[] decoded = new String[2];
        String[] encoded = {"", ""};
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 30;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 9;
                        break;
                    default:
                        key = 126;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[i] = new String(chars).intern();
        }
        strings = decoded;
    }
}
