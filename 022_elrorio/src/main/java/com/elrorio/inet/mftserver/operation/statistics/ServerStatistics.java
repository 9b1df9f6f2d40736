package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.inet.filetransfer.DomainState;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.List;

@ApplicationMarker
public class ServerStatistics {
    private long uptime;
    private long maxMemory;
    private long totalMemory;
    private long freeMemory;
    private int threads;
    private int managementConnections;

    private List<DomainState> domainStatistics;

    public ServerStatistics(long uptime, long maxMemory, long totalMemory, long freeMemory, int threads, int managementConnections, List<DomainState> domainStatistics) {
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
        Parameters.assertGreaterOrEqual(uptime, 0L, lookupStrings[12]);
        this.uptime = uptime;
    }

    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        Parameters.assertGreaterOrEqual(maxMemory, 0L, lookupStrings[2]);
        this.maxMemory = maxMemory;
    }

    public long getTotalMemory() {
        return totalMemory;
    }

    public void setTotalMemory(long totalMemory) {
        Parameters.assertGreaterOrEqual(totalMemory, 0L, lookupStrings[8]);
        this.totalMemory = totalMemory;
    }

    public long getFreeMemory() {
        return freeMemory;
    }

    public void setFreeMemory(long freeMemory) {
        Parameters.assertGreaterOrEqual(freeMemory, 0L, lookupStrings[10]);
        this.freeMemory = freeMemory;
    }

    public int getThreads() {
        return threads;
    }

    public void setThreads(int threads) {
        Parameters.assertGreaterOrEqual(threads, 0L, lookupStrings[1]);
        this.threads = threads;
    }

    public int getManagementConnections() {
        return managementConnections;
    }

    public void setManagementConnections(int managementConnections) {
        Parameters.assertGreaterOrEqual(managementConnections, 0L, lookupStrings[7]);
        this.managementConnections = managementConnections;
    }

    public List<DomainState> getDomainStatistics() {
        return domainStatistics;
    }

    public void setDomainStatistics(List<DomainState> domainStatistics) {
        Parameters.assertNotNull(domainStatistics);
        this.domainStatistics = domainStatistics;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(lookupStrings[0]).append(uptime).append(lookupStrings[9]).append(maxMemory)
                .append(lookupStrings[6]).append(totalMemory).append(lookupStrings[11]).append(freeMemory)
                .append(lookupStrings[5]).append(threads).append(lookupStrings[3]).append(managementConnections)
                .append(lookupStrings[4]).append(domainStatistics).append('}').toString();
    }

    private static final String[] lookupStrings;

    // Decodes the encrypted string table: two runs of length-prefixed chunks, each XORed with its own seed.
    static {
        String[] strings = new String[13];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0019';
        int index = -1;
        int seed = 102;
        boolean secondRun = false;
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 98;
                        break;
                    case 2:
                        mask = 4;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 24;
                        break;
                    case 5:
                        mask = 53;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (seed ^ mask));
                position++;
            } while (position < chars.length);
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (secondRun) {
                break;
            }
            secondRun = true;
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\r';
            index = -1;
            seed = 24;
        }
        lookupStrings = strings;
    }
}
