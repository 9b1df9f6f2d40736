package com.elrorio.inet.transfer;

import java.util.List;

@SuppressWarnings( { "WeakerAccess", "UnusedDeclaration" })
public class ServerStatistics {

    private long   uptime;
    private long   maxMemory;
    private long   totalMemory;
    private long   freeMemory;
    private int    threads;
    private List<DomainStatistics> domainStatistics;

    public ServerStatistics(long uptime, long maxMemory, long totalMemory, long freeMemory, int threads,
                            List<DomainStatistics> domainStatistics) {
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
        return strings[2] + uptime + strings[0] + maxMemory + strings[5] + totalMemory + strings[3] + freeMemory + strings[4] + threads + strings[1] + domainStatistics + '}';
    }

    private static final String strings[] = new String[] {
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare("")),
        decode(prepare(""))
    };

    private static char[] prepare(String s) {
        char ca[] = s.toCharArray();
        if (ca.length < 2) ca[0] ^= 0x50;
        return ca;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 120; break;
                case 1: key = 54; break;
                case 2: key = 33; break;
                case 3: key = 11; break;
                default: key = 80; break;
            }
            ca[i] = (char) (ca[i] ^ key);
        }
        return new String(ca).intern();
    }

}
