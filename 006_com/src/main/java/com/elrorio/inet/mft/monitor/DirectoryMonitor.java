package com.elrorio.inet.mft.monitor;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.Objects;

@ApplicationMarker
public class DirectoryMonitor implements IntVersioned {
    private String name;
    private String tradingPartner;
    private String pathname;
    private Long timeout;
    private boolean monitorAdding;
    private boolean monitorChanging;
    private boolean monitorDeleting;
    private boolean monitorRecursively;
    private boolean errorEventRisingRequired;
    private boolean singleEventRisingRequired;
    private DirectoryQuota quota;
    private Long latencyPeriod;
    private String owner;
    private Long maxFileAgeMillis;
    private Long idleTimeoutMillis;
    private String[] tags;
    private long creationDate;
    private Long lastRunDate;
    private int version;

    public DirectoryMonitor(String name, String tradingPartner, String pathname, Long timeout, boolean monitorAdding, boolean monitorChanging, boolean monitorDeleting, boolean monitorRecursively, boolean errorEventRisingRequired, boolean singleEventRisingRequired, DirectoryQuota quota, Long latencyPeriod, String owner, Long maxFileAgeMillis, Long idleTimeoutMillis, String[] tags, long creationDate, Long lastRunDate, int version) {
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
        this.errorEventRisingRequired = errorEventRisingRequired;
        this.singleEventRisingRequired = singleEventRisingRequired;
        this.quota = quota;
        this.latencyPeriod = latencyPeriod;
        this.owner = owner;
        this.maxFileAgeMillis = maxFileAgeMillis;
        this.idleTimeoutMillis = idleTimeoutMillis;
        Parameters.assertNotNull(tags);
        this.tags = tags;
        this.creationDate = creationDate;
        this.lastRunDate = lastRunDate;
        this.version = version;
    }

    public DirectoryMonitor(DirectoryMonitor directoryMonitor) {
        this(
                directoryMonitor.name,
                directoryMonitor.tradingPartner,
                directoryMonitor.pathname,
                directoryMonitor.timeout,
                directoryMonitor.monitorAdding,
                directoryMonitor.monitorChanging,
                directoryMonitor.monitorDeleting,
                directoryMonitor.monitorRecursively,
                directoryMonitor.errorEventRisingRequired,
                directoryMonitor.singleEventRisingRequired,
                directoryMonitor.quota,
                directoryMonitor.latencyPeriod,
                directoryMonitor.owner,
                directoryMonitor.maxFileAgeMillis,
                directoryMonitor.idleTimeoutMillis,
                directoryMonitor.tags.clone(),
                directoryMonitor.creationDate,
                directoryMonitor.lastRunDate,
                directoryMonitor.version
        );
    }

    public DirectoryMonitor() {
        this("", null, "", null, false, false, false, false, true, true, null, null, null, null, null, new String[0], 0L, null, 0);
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
        Parameters.assertTrue(timeout == null || timeout > 0, strings[4]);
        this.timeout = timeout;
    }

    public boolean isMonitorAdding() {
        return monitorAdding;
    }

    public void setMonitorAdding(boolean monitorAdding) {
        this.monitorAdding = monitorAdding;
    }

    public boolean isMonitorChanging() {
        return monitorChanging;
    }

    public void setMonitorChanging(boolean monitorChanging) {
        this.monitorChanging = monitorChanging;
    }

    public boolean isMonitorDeleting() {
        return monitorDeleting;
    }

    public void setMonitorDeleting(boolean monitorDeleting) {
        this.monitorDeleting = monitorDeleting;
    }

    public boolean isMonitorRecursively() {
        return monitorRecursively;
    }

    public void setMonitorRecursively(boolean monitorRecursively) {
        this.monitorRecursively = monitorRecursively;
    }

    public boolean isErrorEventRisingRequired() {
        return errorEventRisingRequired;
    }

    public void setErrorEventRisingRequired(boolean errorEventRisingRequired) {
        this.errorEventRisingRequired = errorEventRisingRequired;
    }

    public boolean isSingleEventRisingRequired() {
        return singleEventRisingRequired;
    }

    public void setSingleEventRisingRequired(boolean singleEventRisingRequired) {
        this.singleEventRisingRequired = singleEventRisingRequired;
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

    public Long getIdleTimeoutMillis() {
        return idleTimeoutMillis;
    }

    public void setIdleTimeoutMillis(Long idleTimeoutMillis) {
        this.idleTimeoutMillis = idleTimeoutMillis;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    public Long getLastRunDate() {
        return lastRunDate;
    }

    public void setLastRunDate(Long lastRunDate) {
        this.lastRunDate = lastRunDate;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public boolean usesSameDirectory(DirectoryMonitor monitorToCompare) {
        return Objects.equals(pathname, monitorToCompare.pathname)
                && Objects.equals(tradingPartner, monitorToCompare.tradingPartner);
    }

    @Override
    public String toString() {
        int[] flags = getCache();
        String result = strings[18]
                + name
                + '\''
                + strings[5]
                + tradingPartner
                + '\''
                + strings[15]
                + pathname
                + '\''
                + strings[1]
                + timeout
                + strings[0] + monitorAdding
                + strings[14] + monitorChanging
                + strings[6] + monitorDeleting
                + strings[7] + monitorRecursively
                + strings[2] + errorEventRisingRequired
                + strings[8] + singleEventRisingRequired
                + strings[11] + quota
                + strings[3] + latencyPeriod
                + strings[12] + owner + '\''
                + strings[10] + maxFileAgeMillis
                + strings[17] + idleTimeoutMillis
                + strings[13] + Arrays.toString(tags)
                + strings[19] + creationDate
                + strings[16] + lastRunDate
                + strings[9] + version
                + '}';
        if (flags == null) {
            Parameters.setCache(new String[4]);
        }
        return result;
    }

    private static final String[] strings;
    private static int[] cache;

    // Decodes the encoded string table used by toString and the validation messages.
    static {
        String[] decoded = new String[20];
        int[] flags = new int[5];
        int index = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        setCache(flags);
        char chunkLength = '\u0010';
        int position = -1;
        outer: while (true) {
            int key = 16;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int previousMode = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int savedLimit = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[index++] = value;
                                    if ((position += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(position);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = '\u0018';
                                    position = -1;
                                    break;
                            }
                            key = 118;
                            position++;
                            chunk = encoded.substring(position, position + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = currentKey;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] targetChars = target;
                        int slot = targetIndex;
                        int mixKey = keyValue;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 115;
                                break;
                            case 1:
                                salt = 25;
                                break;
                            case 2:
                                salt = 123;
                                break;
                            case 3:
                                salt = 62;
                                break;
                            case 4:
                                salt = 20;
                                break;
                            case 5:
                                salt = 26;
                                break;
                            default:
                                salt = 73;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (mixKey ^ salt));
                        charIndex++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = currentKey;
                        target = buffer;
                        targetIndex = currentKey;
                    }
                }
            }
        }
    }

    public static void setCache(int[] cache) {
        DirectoryMonitor.cache = cache;
    }

    public static int[] getCache() {
        return cache;
    }

}
