package com.elrorio.inet.filetransfer;

import java.util.List;

public class ServerStatistics {

    private long uptime;
    private long maxMemory;
    private long totalMemory;
    private long freeMemory;
    private int threads;
    private List<DomainStatistics> domainStatistics;

    private static final String[] labels = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))};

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

    public String toString() {
        return labels[1] + uptime +
                labels[5] + maxMemory +
                labels[0] + totalMemory +
                labels[2] + freeMemory +
                labels[4] + threads +
                labels[3] + domainStatistics + '}';
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if(chars.length < 2) chars[0] ^= 0x47;
        return chars;
    }

    // XORs each character with a five-value rotating key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x60;
                    break;
                case 1:
                    chars[i] ^= 0x7f;
                    break;
                case 2:
                    chars[i] ^= 0x78;
                    break;
                case 3:
                    chars[i] ^= 0x31;
                    break;
                default:
                    chars[i] ^= 0x47;
                    break;
            }
        }
        return new String(chars).intern();
    }
}
