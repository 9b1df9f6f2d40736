package com.elrorio.inet.mft;

public class ServerStatistics {

    private long uptime;
    private long maxMemory;
    private long totalMemory;
    private long freeMemory;
    private int threads;

    private static final String[] strings = {decode(prepare("")), decode(prepare("")),
            decode(prepare("")), decode(prepare("")),
            decode(prepare(""))};

    public ServerStatistics(long uptime, long maxMemory, long totalMemory, long freeMemory, int threads) {
        this.uptime = uptime;
        this.maxMemory = maxMemory;
        this.totalMemory = totalMemory;
        this.freeMemory = freeMemory;
        this.threads = threads;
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

    @Override
    public String toString() {
        return strings[2] + uptime +
                strings[1] + maxMemory +
                strings[0] + totalMemory +
                strings[4] + freeMemory +
                strings[3] + threads +
                '}';
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) { chars[0] ^= 56; }
        return chars;
    }

    // XOR-decodes an obfuscated string with a repeating five-value key
    private static String decode(char[] encoded) {
        for (int i=0, length = encoded.length; length > i; i++) {
            encoded[i] = (char)(encoded[i] ^ (i % 5 == 0 ? 116 : (i % 5 == 1 ? 15 : (i % 5 == 2 ? 65 : (i % 5 == 3 ? 55 : 56)))));
        }
        return new String(encoded).intern();
    }

}
