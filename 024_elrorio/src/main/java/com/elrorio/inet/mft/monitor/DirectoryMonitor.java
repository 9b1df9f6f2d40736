package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class DirectoryMonitor {
    private String name;
    private String pathname;
    private long timeout;
    private boolean monitorAdding;
    private boolean monitorChanging;
    private boolean monitorDeleting;
    private boolean monitorRecursively;
    private DirectoryQuota quota;
    private Long latencyPeriod;
    private String owner;
    private static final String[] messages = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public DirectoryMonitor(String name, String pathname, long timeout, boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively, DirectoryQuota quota, Long latencyPeriod, String owner) {
        int counter = AbstractDirectoryMonitorEvent.flowCounter;
        setName(name);
        setPathname(pathname);
        setTimeout(timeout);
        setMonitorAdding(monitorAdding);
        setMonitorChanging(monitorChanging);
        setMonitorDeleting(monitorDeleting);
        setMonitorRecursively(monitorRecursively);
        setQuota(quota);
        setLatencyPeriod(latencyPeriod);
        setOwner(owner);
        if (AbstractEvent.flowFlag) {
            counter++;
            AbstractDirectoryMonitorEvent.flowCounter = counter;
        }
    }

    public DirectoryMonitor() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        Assert.notNull(pathname);
        this.pathname = pathname;
    }

    public boolean getMonitorAdding() {
        return monitorAdding;
    }

    public void setMonitorAdding(boolean monitorAdding) {
        this.monitorAdding = monitorAdding;
    }

    public boolean getMonitorChanging() {
        return monitorChanging;
    }

    public void setMonitorChanging(boolean monitorChanging) {
        this.monitorChanging = monitorChanging;
    }

    public boolean getMonitorDeleting() {
        return monitorDeleting;
    }

    public void setMonitorDeleting(boolean monitorDeleting) {
        this.monitorDeleting = monitorDeleting;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greater(timeout, 0L, messages[0]);
        this.timeout = timeout;
    }

    public DirectoryQuota getQuota() {
        return quota;
    }

    public void setQuota(DirectoryQuota quota) {
        this.quota = quota;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public boolean getMonitorRecursively() {
        return monitorRecursively;
    }

    public void setMonitorRecursively(boolean monitorRecursively) {
        this.monitorRecursively = monitorRecursively;
    }

    public Long getLatencyPeriod() {
        return latencyPeriod;
    }

    public void setLatencyPeriod(Long latencyPeriod) {
        this.latencyPeriod = latencyPeriod;
    }

    public String toString() {
        int counter = AbstractDirectoryMonitorEvent.flowCounter;
        String s = messages[6] + name + '\'' + messages[5] + pathname + '\'' + messages[1] + timeout + 
                messages[7] + monitorAdding + messages[3] + monitorChanging + 
                messages[9] + monitorDeleting + messages[2] + monitorRecursively + 
                messages[8] + quota + messages[4] + latencyPeriod + 
                messages[10] + owner + '\'' + '}';
        if (counter != 0) {
            AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
        }
        return s;
    }

    private static char[] decodeChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int n = 0; n < chars.length; ++n) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }
    
}
