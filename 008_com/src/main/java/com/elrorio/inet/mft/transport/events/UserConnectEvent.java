package com.elrorio.inet.mft.transport.events;

import com.elrorio.inet.util.connection.Connection;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.net.TransportAddress;

public class UserConnectEvent extends AbstractTransportEvent {

    private final Connection connection;
    private final String connectionType;

    public static Resources getHelp() {
        return new Resources(messages[3]);
    }
            private static final String[] messages = {
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars("")),
            unscramble(scrambleChars(""))
        };

    public UserConnectEvent(EventContext eventContext, Connection connection, String connectionType) {
        super(eventContext, new TransportAddress(connection.getLocalAddress(), connection.getLocalPort()), new TransportAddress(connection.getRemoteAddress(), connection.getRemotePort()));
        this.connection = connection;
        this.connectionType = connectionType;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getConnectionType() {
        return this.connectionType;
    }

    public String toString() {
        return messages[0] + connection + messages[2] + connectionType + '\'' + messages[1] + super.toString();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(UserConnectEvent event);
    }
    // XORs the first char when the string has fewer than two chars
    private static char[] scrambleChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 3;
        return chars;
    }

    // XORs each char in place with a cycle of five keys
    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++)
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 103;
                case 1 -> 16;
                case 2 -> 125;
                case 3 -> 45;
                default -> 3;
            });
        return new String(chars).intern();
    }
}
