package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetKeysMessage implements ManagementMessage<GetKeysMessage.Handler> {

    private static final String keysText = decodeKeys(keysChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return keysText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] keysChars(String keysString) {
        char[] chars = keysString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 53);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeKeys(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 53 : 37 : 88 : 118 : 80));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetKeysMessage message, AdministeredMessageConnection connection);

    }

}
