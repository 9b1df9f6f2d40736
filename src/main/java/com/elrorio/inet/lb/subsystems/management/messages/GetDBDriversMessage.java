package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetDBDriversMessage implements ManagementMessage<GetDBDriversMessage.Handler> {

    private static final String dbDriversText = decodeDBDrivers(dbDriversChars(""));


    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return dbDriversText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] dbDriversChars(String dbDriverString) {
        char[] chars = dbDriverString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 40);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeDBDrivers(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 40 : 72 : 40 : 92 : 12));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetDBDriversMessage message, AdministeredMessageConnection connection);

    }

}
