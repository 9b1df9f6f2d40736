package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.Reset;
import com.elrorio.inet.ResetHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.ShutdownEvent;
import com.elrorio.inet.ShutdownHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;

public class UserConnectionEventHandler implements MessageHandler, ResetHandler, ShutdownHandler {

    private final Domain server;
    private static final String attributeKey = decodeString(decodeChars(""));

    public UserConnectionEventHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(Reset.class, this);
        connection.bind(ShutdownEvent.class, this);
    }

    public void handle(Reset reset) {
        Connection2 connection = reset.getConnection();
        new UserConnectEvent(server, connection.getSession()).fire();
    }

    public void handle(ShutdownEvent event) {
        Connection2 connection = event.getConnection();
        Object attribute = connection.getAttribute(attributeKey);
        new UserDisconnectEvent(server, connection.getSession(), attribute != null ? attribute.toString() : "").fire();
    }

    public int hashCode() {
        return super.hashCode();
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decodeString(char[] chars) {
        char[] key = {106, 55, 34, 54, 85};
        String instance = new String(xorAll(chars, key));
        return instance.intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 85;
        return chars;
    }

    private static char[] xorAll(char[] chars, char... keys) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key = keys[i % keys.length];
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }
}
