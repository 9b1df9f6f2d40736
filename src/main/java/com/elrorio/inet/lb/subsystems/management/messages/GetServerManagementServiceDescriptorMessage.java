package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetServerManagementServiceDescriptorMessage implements ManagementMessage<GetServerManagementServiceDescriptorMessage.Handler> {

    private static final String serverManagementServiceDescriptorText = decodeServerManagementServiceDescriptor(serverManagementServiceDescriptorChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return serverManagementServiceDescriptorText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] serverManagementServiceDescriptorChars(String serverManagementServiceDescriptorString) {
        char[] chars = serverManagementServiceDescriptorString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 4);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeServerManagementServiceDescriptor(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 4 : 5 : 6 : 57 : 127));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetServerManagementServiceDescriptorMessage message, AdministeredMessageConnection connection);

    }

}
