package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class LogMessage implements Message<LogMessage.Handler> {
    private String data;

    public LogMessage(String data) {
        Assert.notNull(data);
        this.data = data;
    }

    public LogMessage() {
        this("");
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        Assert.notNull(data);
        this.data = data;
    }

    public String toString() {
        return (new StringBuilder(label)).append(data).append('\'').append('}').toString();
    }

    private static final String label = decodeText(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 33);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 86; break;
                case 1: key = 5;  break;
                case 2: key = 24; break;
                case 3: key = 18; break;
                case 4: key = 33; break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(LogMessage message, ManagementConnection conn);
    }
}
