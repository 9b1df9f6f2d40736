package com.elrorio.inet.mft.monitor;

import com.elrorio.util.Assert;

public class DirectoryMonitor {

    private static final String[] strings;

    static {
        String[] lit = new String[11];
        int k;
        lit[k = 0] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        lit[++k] = unscrambleString(toScrambledChars(""));
        strings = lit;
    }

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

    public DirectoryMonitor(String name, String pathname, long timeout, boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively, DirectoryQuota quota, Long latencyPeriod, String owner) {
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
    }

    public DirectoryMonitor() {
    }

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
        Assert.greater(timeout, 0L, strings[10]);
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

    @Override
    public String toString() {
        return new StringBuilder().append(strings[2]).append(name).append('\'')             .append(strings[3]).append(pathname).append('\'')             .append(strings[5]).append(timeout)             .append(strings[4]).append(monitorAdding)             .append(strings[6]).append(monitorChanging)             .append(strings[9]).append(monitorDeleting)             .append(strings[0]).append(monitorRecursively)             .append(strings[7]).append(quota)             .append(strings[1]).append(latencyPeriod)             .append(strings[8]).append(owner).append('\'')             .append('}').toString();
    }

    private static char[] toScrambledChars(String aString) {
        char[] c = aString.toCharArray();
        return c.length < 2 ? new char[]{(char) (c[0] ^ 'Z')} : c;
    }

    // Decodes an obfuscated literal with a repeating five-character XOR key.
    private static String unscrambleString(char[] scrambled_chars) {
        char[] chars = scrambled_chars;
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ "FD\n\u0003Z".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
