package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreMonitorMessage implements Message<StoreMonitorMessage.Handler> {

    private String domainName;
    private DirectoryMonitor monitor;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars(""))};

    public StoreMonitorMessage(String domainName, DirectoryMonitor monitor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public StoreMonitorMessage() {
    }

    @Override
    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DirectoryMonitor getMonitor() {
        return monitor;
    }

    public void setMonitor(DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    @Override
    public String toString() {
        return TEXTS[1] +
                domainName + '\'' +
                TEXTS[0] + monitor +
                '}';
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x54;
        }
        return chars;
    }

    // Reverses the XOR encoding of the string table.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends Message.HandlerBase {

        void handle(StoreMonitorMessage message, ManagementConnection connection);
    }
}
