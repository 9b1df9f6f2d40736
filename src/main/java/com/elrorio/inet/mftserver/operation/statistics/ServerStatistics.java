package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.mft.DomainStatistics;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;

import java.util.List;

@SourceMarker
public class ServerStatistics {

    private long uptime;
    private long maxMemory;
    private long totalMemory;
    private long freeMemory;
    private int threads;
    private int managementConnections;
    private List<DomainStatistics> domainStatistics;
    private static final String[] STRINGS;

    // Decodes the packed string table used for messages and toString labels
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\r';
        int offset = -1;
        outer:
        while (true) {
            int key = 85;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                char[] chars = chunk.toCharArray();
                int limit = chars.length;
                int index = 0;
                int seed = key;
                int checkEnd;
                if (limit <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        if (limit <= index) {
                            String value = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0017';
                                    offset = -1;
                                    break;
                            }
                            key = 92;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            nextMode = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int xorSeed = seed;
                    char[] target = chars;
                    int position = index;
                    while (true) {
                        char ch = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 119;
                                break;
                            case 1:
                                mask = 104;
                                break;
                            case 2:
                                mask = 86;
                                break;
                            case 3:
                                mask = 100;
                                break;
                            case 4:
                                mask = 86;
                                break;
                            case 5:
                                mask = 90;
                                break;
                            default:
                                mask = 17;
                                break;
                        }
                        target[position] = (char) (ch ^ (xorSeed ^ mask));
                        index++;
                        if (seed != 0) {
                            checkEnd = 1;
                            break;
                        }
                        xorSeed = seed;
                        target = chars;
                        position = seed;
                    }
                }
            }
        }
    }

    public ServerStatistics(long uptime, long maxMemory, long totalMemory, long freeMemory, int threads,
                            int managementConnections, List<DomainStatistics> domainStatistics) {
        setUptime(uptime);
        setMaxMemory(maxMemory);
        setTotalMemory(totalMemory);
        setFreeMemory(freeMemory);
        setThreads(threads);
        setManagementConnections(managementConnections);
        setDomainStatistics(domainStatistics);
    }

    public ServerStatistics() {
    }

    public long getUptime() {
        return uptime;
    }

    public void setUptime(long uptime) {
        Parameters.assertGreaterOrEqual(uptime, 0L, STRINGS[8]);

        this.uptime = uptime;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        Parameters.assertGreaterOrEqual(maxMemory, 0L, STRINGS[12]);

        this.maxMemory = maxMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(long totalMemory) {
        Parameters.assertGreaterOrEqual(totalMemory, 0L, STRINGS[11]);

        this.totalMemory = totalMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(long freeMemory) {
        Parameters.assertGreaterOrEqual(freeMemory, 0L, STRINGS[10]);

        this.freeMemory = freeMemory;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        Parameters.assertGreaterOrEqual(threads, 0L, STRINGS[7]);

        this.threads = threads;
    }

    public int getManagementConnections() {
        return managementConnections;
    }

    public void setManagementConnections(int managementConnections) {
        Parameters.assertGreaterOrEqual(managementConnections, 0L, STRINGS[2]);

        this.managementConnections = managementConnections;
    }

    public List<DomainStatistics> getDomainStatistics() {
        return domainStatistics;
    }

    public void setDomainStatistics(List<DomainStatistics> domainStatistics) {
        Parameters.assertNotNull(domainStatistics);

        this.domainStatistics = domainStatistics;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        return builder
                .append(STRINGS[5])
                .append(uptime)
                .append(STRINGS[4])
                .append(maxMemory)
                .append(STRINGS[3])
                .append(totalMemory)
                .append(STRINGS[0])
                .append(freeMemory)
                .append(STRINGS[9])
                .append(threads)
                .append(STRINGS[6])
                .append(managementConnections)
                .append(STRINGS[1])
                .append(domainStatistics)
                .append('}')
                .toString();
    }
}
