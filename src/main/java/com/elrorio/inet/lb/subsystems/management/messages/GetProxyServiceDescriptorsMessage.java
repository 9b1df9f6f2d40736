package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetProxyServiceDescriptorsMessage implements ManagementMessage<GetProxyServiceDescriptorsMessage.Handler> {

    private static final String proxyServiceDescriptorsText = decodeProxyServiceDescriptors(proxyServiceDescriptorsChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return proxyServiceDescriptorsText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] proxyServiceDescriptorsChars(String proxyServiceDescriptorsString) {
        char[] chars = proxyServiceDescriptorsString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 47);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeProxyServiceDescriptors(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 47 : 21 : 53 : 12 : 124));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetProxyServiceDescriptorsMessage message, AdministeredMessageConnection connection);

    }

}
