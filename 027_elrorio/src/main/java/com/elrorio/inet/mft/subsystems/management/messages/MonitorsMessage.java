package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class MonitorsMessage implements Message<MonitorsMessage$Handler> {

    private DirectoryMonitor[] monitors;

    public MonitorsMessage(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    public MonitorsMessage() {
        this(new DirectoryMonitor[] {
        });
    }

    public void accept(MonitorsMessage$Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public DirectoryMonitor[] getMonitors() {
        return monitors;
    }

    public void setMonitors(DirectoryMonitor[] monitors) {
        Assert.notNull(monitors);
        this.monitors = monitors;
    }

    @Override
    public String toString() {

        return  label + Arrays.toString(monitors) + '}';
    }

    private static final String label = decodeString(maskChars(""));

    private static char[] maskChars(String s) {
        char[] c = s.toCharArray();

        if(c.length < 2)
        c[0] = (char) ((int) c[0] ^ 0x49);

        return c;
    }

    // XOR-decodes the characters with a five-value repeating key
    private static String decodeString(char[] c) {
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 45;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 73;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }

        return new String(c).intern();
    }
}
