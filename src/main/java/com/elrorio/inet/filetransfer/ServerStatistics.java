package com.elrorio.inet.filetransfer;

import java.util.List;

/**
 * DTO containing various statistics of active MFT server.
 */
public class ServerStatistics {

    private long uptime;
    private long maxMemory;
    private long totalMemory;
    private long freeMemory;
    private int threads;
    private List<DomainStatistics> domainStatistics;
    private static final String[] STRINGS = {decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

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
        return STRINGS[1] + uptime +
            STRINGS[0] + maxMemory +
            STRINGS[5] + totalMemory +
            STRINGS[2] + freeMemory +
            STRINGS[3] + threads +
            STRINGS[4] + domainStatistics +
            '}';
    }

    // Turns an encoded literal into chars, flipping a lone char with the extra key.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // XORs the chars with a repeating five-value key and interns the result.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 37;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
