package com.elrorio.inet.mft.monitor;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.ApplicationMarker;

import java.io.Serializable;
import java.util.Arrays;

@ApplicationMarker
public class DirectoryMonitor implements Serializable, IntVersioned {

    private String name;
    private String tradingPartner;
    private String pathname;
    private Long timeout;
    private boolean monitorAdding;
    private boolean monitorChanging;
    private boolean monitorDeleting;
    private boolean monitorRecursively;
    private DirectoryQuota quota;
    private Long latencyPeriod;
    private String owner;
    private Long maxFileAgeMillis;
    private String[] tags;
    private int version;

    private static String[] stringTable;
    private static final String[] decodedStrings;

    // Decodes the packed string table.
    static {
        String[] strings = new String[15];
        int count = 0;
        setStringTable(new String[4]);
        String[] packedBlocks = {"", ""};
        int[] firstLengths = {'\u0013', '\u0012'};
        int[] keys = {117, 76};
        int[] mask = {75, 18, 29, 100, 86, 73, 123};
        for (int block = 0; block < packedBlocks.length; block++) {
            String packed = packedBlocks[block];
            int position = 0;
            int segmentLength = firstLengths[block];
            while (true) {
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[block] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                strings[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(position);
                position++;
            }
        }
        decodedStrings = strings;
    }

    public DirectoryMonitor(
        String name,
        String tradingPartner,
        String pathname,
        Long timeout,
        boolean monitorAdding,
        boolean monitorChanging,
        boolean monitorDeleting,
        boolean monitorRecursively,
        DirectoryQuota quota,
        Long latencyPeriod,
        String owner,
        Long maxFileAgeMillis,
        String ... tags)
    {
        Parameters.assertNotNull(name);
        this.name = name;
        this.tradingPartner = tradingPartner;
        Parameters.assertNotNull(pathname);
        this.pathname = pathname;
        this.timeout = timeout;
        this.monitorAdding = monitorAdding;
        this.monitorChanging = monitorChanging;
        this.monitorDeleting = monitorDeleting;
        this.monitorRecursively = monitorRecursively;
        this.quota = quota;
        this.latencyPeriod = latencyPeriod;
        this.owner = owner;
        this.maxFileAgeMillis = maxFileAgeMillis;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public DirectoryMonitor(DirectoryMonitor monitor) {
        this(monitor.name,
            monitor.tradingPartner,
            monitor.pathname,
            monitor.timeout,
            monitor.monitorAdding,
            monitor.monitorChanging,
            monitor.monitorDeleting,
            monitor.monitorRecursively,
            monitor.quota,
            monitor.latencyPeriod,
            monitor.owner,
            monitor.maxFileAgeMillis,
            monitor.tags.clone());
    }

    public DirectoryMonitor() {
        this("", null, "", null, false, false, false, false, null, null, null, null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Parameters.assertNotNull(name);
        this.name = name;
    }

    public String getTradingPartner() {
        return tradingPartner;
    }

    public void setTradingPartner(String tradingPartner) {
        this.tradingPartner = tradingPartner;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        Parameters.assertNotNull(pathname);
        this.pathname = pathname;
    }


    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        Parameters.assertTrue(timeout == null || timeout > 0, decodedStrings[ 12 ]);
        this.timeout = timeout;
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

    public boolean getMonitorRecursively() {
        return monitorRecursively;
    }

    public void setMonitorRecursively(boolean monitorRecursively) {
        this.monitorRecursively = monitorRecursively;
    }

    public DirectoryQuota getQuota() {
        return quota;
    }

    public void setQuota(DirectoryQuota quota) {
        this.quota = quota;
    }

    public Long getLatencyPeriod() {
        return latencyPeriod;
    }

    public void setLatencyPeriod(Long latencyPeriod) {
        this.latencyPeriod = latencyPeriod;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public Long getMaxFileAgeMillis() {
        return maxFileAgeMillis;
    }

    public void setMaxFileAgeMillis(Long maxFileAgeMillis) {
        this.maxFileAgeMillis = maxFileAgeMillis;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        String[] s = getStringTable();
        String result = decodedStrings[ 1 ] + name + '\''
                + decodedStrings[ 7 ] + tradingPartner + '\''
                + decodedStrings[ 5 ] + pathname + '\''
                + decodedStrings[ 3 ] + timeout
                + decodedStrings[ 4 ] + monitorAdding
                + decodedStrings[ 13 ] + monitorChanging
                + decodedStrings[ 9 ] + monitorDeleting
                + decodedStrings[ 8 ] + monitorRecursively
                + decodedStrings[ 2 ] + quota
                + decodedStrings[ 10 ] + latencyPeriod
                + decodedStrings[ 11 ] + owner + '\''
                + decodedStrings[ 0 ] + maxFileAgeMillis
                + decodedStrings[ 14 ] + Arrays.toString(tags)
                + decodedStrings[ 6 ] + version
                + '}';
        if (s == null) {
            Parameters.setFlags(new int[5]);
        }
        return result;
    }

    public static void setStringTable(String[] table) {
        stringTable = table;
    }

    public static String[] getStringTable() {
        return stringTable;
    }
}
