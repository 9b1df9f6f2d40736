package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetInetAddressMasksMessage implements ManagementMessage<GetInetAddressMasksMessage.Handler> {

    private static final String inetAddressMasksText = decodeInetAddressMasks(inetAddressMasksChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return inetAddressMasksText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] inetAddressMasksChars(String inetAddressMasksString) {
        char[] chars = inetAddressMasksString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 88);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeInetAddressMasks(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 88 : 55 : 61 : 40 : 53));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetInetAddressMasksMessage message, AdministeredMessageConnection connection);

    }

}
