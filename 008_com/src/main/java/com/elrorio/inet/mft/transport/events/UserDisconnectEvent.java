package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserDisconnectEvent extends AbstractTransportEvent {

    private final Connection connection;
    private final String connectionType;
    private final String reason;

    public static Resources getHelp() {
        return new Resources(messages[0]);
    }
            private static final String[] messages = {
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
        };

    public UserDisconnectEvent(EventContext eventContext, Connection connection, String connectionType, String reason) {
        super(eventContext, new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        this.connectionType = connectionType;
        this.connection = connection;
        this.reason = reason;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public String getReason() {
        return reason;
    }

    public String toString() {
        return messages[3] + connection + messages[4] + connectionType + '\'' + messages[2] + reason + '\'' + messages[1] + super.toString();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UserDisconnectEvent event);
    }
    // XORs the first char when the string has fewer than two chars
    private static char[] scrambleChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 47;
        return chars;
    }

    // XORs each char in place with a cycle of five keys
    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 67;
                case 1 -> 58;
                case 2 -> 10;
                case 3 -> 110;
                default -> 47;
            });
        return new String(chars).intern();
    }
}
