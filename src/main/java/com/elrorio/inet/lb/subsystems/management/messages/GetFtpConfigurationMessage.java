package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class GetFtpConfigurationMessage implements ManagementMessage<GetFtpConfigurationMessage.Handler> {

    private static final String ftpConfigurationText = decodeFtpConfiguration(ftpConfigurationChars(""));

    public void accept(Handler handler, AdministeredMessageConnection connection) {
        handler.handle(this, connection);
    }

    public String toString() {
        return ftpConfigurationText;
    }

    // Single-character texts get an extra XOR before decoding.
    private static char[] ftpConfigurationChars(String ftpConfigurationString) {
        char[] chars = ftpConfigurationString.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 57);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the stored text.
    private static String decodeFtpConfiguration(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 57 : 81 : 24 : 20 : 82));
        }
        return new String(chars).intern();
    }

    public interface Handler extends MessageHandler {

        void handle(GetFtpConfigurationMessage message, AdministeredMessageConnection connection);

    }

}
