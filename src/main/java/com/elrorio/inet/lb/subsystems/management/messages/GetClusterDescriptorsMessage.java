package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetClusterDescriptorsMessage implements ManagementMessage<GetClusterDescriptorsMessage.Handler> {

    private static final String clusterDescriptorsText = decodeClusterDescriptors(clusterDescriptorsChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return clusterDescriptorsText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] clusterDescriptorsChars(String clusterDescriptorsString) {
        char[] chars = clusterDescriptorsString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 22);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeClusterDescriptors(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 22 : 123 : 70 : 18 : 63));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetClusterDescriptorsMessage message, AdministeredMessageConnection connection);

    }

}
