package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class StoreMonitorMessage implements Message<StoreMonitorMessage$Handler> {

    private String domainName;
    private DirectoryMonitor monitor;

    public StoreMonitorMessage(String domainName, DirectoryMonitor monitor) {
        Assert.notNull(domainName);
        this.domainName = domainName;
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    public StoreMonitorMessage() {
    }

    @Override
    public void accept(StoreMonitorMessage$Handler visitor, ManagementConnection connection) {
        visitor.handle(this, connection);
    }

    public String getDomainName() {
        return this.domainName;
    }

    public void setDomainName(String domainName) {
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public DirectoryMonitor getMonitor() {
        return this.monitor;
    }

    public void setMonitor(DirectoryMonitor monitor) {
        Assert.notNull(monitor);
        this.monitor = monitor;
    }

    @Override
    public String toString() {
        return StoreMonitorMessage.labels[0] + this.domainName + '\'' + StoreMonitorMessage.labels[1] + this.monitor + '}';
    }

    private static final String[] labels;

    static {
        labels = new String[] {
                fromXorChars(toXorChars("")),   //  0
                fromXorChars(toXorChars(""))    //  1
        };
    }

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x66);
        }
        return chars;
    }

    // XOR with a repeating five-character key
    private static String fromXorChars(char[] input) {
        for (int length = input.length, i = 0; length > i; ++i) input[i] = (char)(input[i]
            ^ "\u0038\u0067\u0004\u0026\u0066".charAt(i%5));
        return new String(input).intern();
    }


}
