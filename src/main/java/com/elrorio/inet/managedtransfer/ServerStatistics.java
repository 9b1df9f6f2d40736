package com.elrorio.inet.managedtransfer;

import java.util.List;

public class ServerStatistics {
    private long uptime;
    private long maxMemory;
    private long totalMemory;
    private long freeMemory;
    private int threads;
    private List<DomainStatistics> domainStatistics;

    private static final String[] messages = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ServerStatistics(long uptime, long maxMemory, long totalMemory, long freeMemory, int threads, List<DomainStatistics> domainStatistics) {
        this.uptime = uptime;
        this.maxMemory = maxMemory;
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
        this.threads = threads;
        this.domainStatistics = domainStatistics;
    }

    public ServerStatistics() {
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        this.uptime = uptime;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(long totalMemory) {
        this.totalMemory = totalMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(long freeMemory) {
        this.freeMemory = freeMemory;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        this.threads = threads;
    }

    public long getAllocatedMemory() {
        return totalMemory - freeMemory;
    }

    public List<DomainStatistics> getDomainStatistics() {
        return domainStatistics;
    }

    public void setDomainStatistics(List<DomainStatistics> domainStatistics) {
        this.domainStatistics = domainStatistics;
    }

    @Override
    public String toString() {
        return messages[4] + uptime + messages[0] + maxMemory + messages[5] + totalMemory + messages[3] + freeMemory + messages[1] + threads + messages[2] + domainStatistics + '}';
    }

    private static char[] toXorChars(final String s) {
        final char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 0x3d;
        }
        return c;
    }

    private static String xorDecode(final char[] c) {
        final char[] cc = c;
        for (int i = 0, c1 = cc.length; i < c1; ++i) {
            cc[i] ^= (i % 5) == 0 ? 0x72 : (i % 5) == 1 ? 0x2b : (i % 5) == 2 ? 0x60 : (i % 5) == 3 ? 0x59 : 0x3d;
        }
        return new String(cc).intern();
    }
}
