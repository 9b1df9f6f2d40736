package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class MonitorsMessage implements Message<MonitorsMessage.Handler> {
    private DirectoryMonitor[] monitors;

    public MonitorsMessage(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public MonitorsMessage() {
        this(new DirectoryMonitor[0]);
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public String toString() {
        return (new StringBuilder(label)).append(Arrays.toString(monitors)).append('}').toString();
    }

    private static final String label = decodeText(xorChars(""));

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) chars[0] = (char)(chars[0] ^ 103);
        return chars;
    }

    // Reverses the XOR obfuscation of a label using a five-value key cycle.
    private static String decodeText(char[] chars) {
        char key = 0;
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
                case 0: key = 98;  break;
                case 1: key = 28;  break;
                case 2: key = 28;  break;
                case 3: key = 46;  break;
                case 4: key = 103; break;
                default: break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }

    public interface Handler extends HandlerBase {
        void handle(MonitorsMessage message, ManagementConnection conn);
    }
}
