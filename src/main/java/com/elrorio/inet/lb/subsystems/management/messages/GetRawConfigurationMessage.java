package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetRawConfigurationMessage implements ManagementMessage<GetRawConfigurationMessage.Handler> {

    private static final String rawConfigurationText = decodeRawConfiguration(rawConfigurationChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return rawConfigurationText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] rawConfigurationChars(String rawConfigurationString) {
        char[] chars = rawConfigurationString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 87);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeRawConfiguration(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 87 : 89 : 113 : 49 : 34));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetRawConfigurationMessage message, AdministeredMessageConnection connection);

    }

}
