package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class DirectoryMonitor {
    /**
     * Name of the Directory Monitor. Unique identifier
     */
    private String name;
    /**
     * Full system path of the directory being monitored
     */
    private String pathname;
    /**
     * Number of milliseconds between scans
     */
    private long timeout;
    /**
     * Flag indicates if files in the target directory should be monitored for
     * addition
     */
    private boolean monitorAdding;
    /**
     * Flag indicates if files in the target directory should be monitored for changes
     */
    private boolean monitorChanging;
    /**
     * Flag indicates if files in the target directory should be monitored for
     * deletion
     */
    private boolean monitorDeleting;
    /**
     * Flag indicates if files in the target directory should be monitored recursively
     */
    private boolean monitorRecursively;
    /**
     * Monitor-specific quota.
     */
    private DirectoryQuota quota;
    private Long latencyPeriod;
    private String owner;
    private static final String[] messages = {unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars("")), unscramble(scrambleChars(""))};

    public DirectoryMonitor(String name, String pathname, long timeout, boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively, DirectoryQuota quota, Long latencyPeriod, String owner) {
        this.setName(name);
        this.setPathname(pathname);
        this.setTimeout(timeout);
        this.setMonitorAdding(monitorAdding);
        this.setMonitorChanging(monitorChanging);
        this.setMonitorDeleting(monitorDeleting);
        this.setMonitorRecursively(monitorRecursively);
        this.setQuota(quota);
        this.setLatencyPeriod(latencyPeriod);
        this.setOwner(owner);
    }

    public DirectoryMonitor() {
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    public String getPathname() {
        return this.pathname;
    }

    public void setPathname(String pathname) {
        Assert.notNull(pathname);
        this.pathname = pathname;
    }

    public boolean getMonitorAdding() {
        return this.monitorAdding;
    }

    public void setMonitorAdding(boolean monitorAdding) {
        this.monitorAdding = monitorAdding;
    }

    public boolean getMonitorChanging() {
        return this.monitorChanging;
    }

    public void setMonitorChanging(boolean monitorChanging) {
        this.monitorChanging = monitorChanging;
    }

    public boolean getMonitorDeleting() {
        return this.monitorDeleting;
    }

    public void setMonitorDeleting(boolean monitorDeleting) {
        this.monitorDeleting = monitorDeleting;
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setTimeout(long timeout) {
        Assert.greater(timeout, 0L, messages[10]);
        this.timeout = timeout;
    }

    public DirectoryQuota getQuota() {
        return this.quota;
    }

    public void setQuota(DirectoryQuota quota) {
        this.quota = quota;
    }

    public String getOwner() {
        return this.owner;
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
        return this.latencyPeriod;
    }

    public void setLatencyPeriod(Long latencyPeriod) {
        this.latencyPeriod = latencyPeriod;
    }

    @Override
    public String toString() {
        boolean earlyExit = AbstractDirectoryMonitorEvent.earlyExit;
        String result = messages[9]
                + this.name + '\'' + messages[2]
                + this.pathname + '\'' + messages[0]
                + this.timeout + messages[4]
                + this.monitorAdding + messages[1]
                + this.monitorChanging + messages[6]
                + this.monitorDeleting + messages[8]
                + this.monitorRecursively + messages[3]
                + this.quota + messages[7]
                + this.latencyPeriod + messages[5]
                + this.owner + '\'' + '}';
        if (earlyExit) {
            int count = AbstractEvent.counter;
            AbstractEvent.counter = count + 1;
        }

        return result;
    }

    /**
     * Turns the string into a char array; a one-character string gets its character XOR-ed with 78.
     */
    private static char[] scrambleChars(String inputString) {
        char[] chars = inputString.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ (char) 78);
        return chars;
    }

    /**
     * Decodes the characters with a five-step XOR key and returns the interned string.
     */
    private static String unscramble(char[] inputChars) {
        char[] buffer = inputChars;
        for (int i = 0, bufferLength = buffer.length; i < bufferLength; i++) {
            switch (i % 5) {
                case 0:
                    buffer[i] = (char) (buffer[i] ^ (char) 107);
                    break;
                case 1:
                    buffer[i] = (char) (buffer[i] ^ (char) 99);
                    break;
                case 2:
                    buffer[i] = (char) (buffer[i] ^ (char) 76);
                    break;
                case 3:
                    buffer[i] = (char) (buffer[i] ^ (char) 32);
                    break;
                default:
                    buffer[i] = (char) (buffer[i] ^ (char) 78);
            }
        }
        return new String(buffer).intern();
    }
}
