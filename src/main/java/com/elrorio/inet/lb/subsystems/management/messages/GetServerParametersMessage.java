package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetServerParametersMessage implements ManagementMessage<GetServerParametersMessage.Handler> {

    private static final String serverParametersText = decodeServerParameters(serverParametersChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return serverParametersText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] serverParametersChars(String serverParametersString) {
        char[] chars = serverParametersString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 62);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeServerParameters(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 62 : 89 : 50 : 1 : 90));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetServerParametersMessage message, AdministeredMessageConnection connection);

    }

}
