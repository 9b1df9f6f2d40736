package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetHttpConfigurationMessage implements ManagementMessage<GetHttpConfigurationMessage.Handler> {

    private static final String httpConfigurationText = decodeHttpConfiguration(httpConfigurationChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return httpConfigurationText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] httpConfigurationChars(String httpConfigurationString) {
        char[] chars = httpConfigurationString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 39);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeHttpConfiguration(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 39 : 65 : 3 : 116 : 35));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetHttpConfigurationMessage message, AdministeredMessageConnection connection);

    }

}
