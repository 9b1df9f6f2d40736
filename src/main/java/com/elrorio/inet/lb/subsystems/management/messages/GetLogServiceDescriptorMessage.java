package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetLogServiceDescriptorMessage implements ManagementMessage<GetLogServiceDescriptorMessage.Handler> {

    private static final String logServiceDescriptorText = decodeLogServiceDescriptor(logServiceDescriptorChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return logServiceDescriptorText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] logServiceDescriptorChars(String logServiceDescriptorString) {
        char[] chars = logServiceDescriptorString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 85);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeLogServiceDescriptor(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 85 : 27 : 100 : 122 : 51));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetLogServiceDescriptorMessage message, AdministeredMessageConnection connection);

    }

}
