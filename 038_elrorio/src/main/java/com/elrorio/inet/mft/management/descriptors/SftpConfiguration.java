package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Map;

@ApiMarker
public class SftpConfiguration extends TransportServiceConfiguration {

    public static final String STARTUP_BANNER;
    public static final String SOFTWARE_VERSION;
    public static final String AUTH_BANNER;
    public static final String SUPPORTED_KEXES;
    public static final String SUPPORTED_CIPHERS;
    public static final String SUPPORTED_MACS;
    public static final String SUPPORTED_COMPRESSIONS;
    public static final String CONNECTION_TIMEOUT;

    private String startupBanner;
    private String softwareVersion;
    private String authBanner;
    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;
    private long connectionTimeout;
    private Integer receiveBufferSize;
    private Integer sendBufferSize;
    private boolean tcpNoDelayEnabled;
    private boolean disableRealPathExpandedLongName;
    private int backlog;

    private static final String[] strings;

    static {
        String[] decoded = new String[35];
        int count = decodeBlob("", 29, 80, decoded, 0);
        decodeBlob("", 20, 104, decoded, count);
        strings = decoded;
        SUPPORTED_MACS = strings[16];
        SUPPORTED_COMPRESSIONS = strings[15];
        AUTH_BANNER = strings[3];
        SUPPORTED_CIPHERS = strings[9];
        SUPPORTED_KEXES = strings[13];
        STARTUP_BANNER = strings[25];
        SOFTWARE_VERSION = strings[23];
        CONNECTION_TIMEOUT = strings[26];
    }

    public SftpConfiguration(String startupBanner, String softwareVersion, String authBanner, String[] supportedKexes,
                             String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions,
                             long connectionTimeout, Integer receiveBufferSize, Integer sendBufferSize,
                             boolean tcpNoDelayEnabled, boolean disableRealPathExpandedLongName, int backlog) {
        setStartupBanner(startupBanner);
        setSoftwareVersion(softwareVersion);
        setAuthBanner(authBanner);
        setSupportedKexes(supportedKexes);
        setSupportedCiphers(supportedCiphers);
        setSupportedMacs(supportedMacs);
        setSupportedCompressions(supportedCompressions);
        setConnectionTimeout(connectionTimeout);
        setReceiveBufferSize(receiveBufferSize);
        setSendBufferSize(sendBufferSize);
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
        this.disableRealPathExpandedLongName = disableRealPathExpandedLongName;
        this.backlog = backlog;
    }

    public SftpConfiguration(SftpConfiguration configuration) {
        this(configuration.getStartupBanner(), configuration.getSoftwareVersion(), configuration.getAuthBanner(),
                configuration.getSupportedKexes(), configuration.getSupportedCiphers(), configuration.getSupportedMacs(),
                configuration.getSupportedCompressions(), configuration.getConnectionTimeout(),
                configuration.getReceiveBufferSize(), configuration.getSendBufferSize(),
                configuration.tcpNoDelayEnabled, configuration.disableRealPathExpandedLongName, configuration.backlog);
    }

    public SftpConfiguration(SftpConfiguration configuration, Map map) {
        this(configuration);

        if (map == null) {
            return;
        }

        String startupBanner = (String) map.get(strings[18]);

        if (startupBanner != null) {
            setStartupBanner(startupBanner);
        }

        String softwareVersion = (String) map.get(strings[28]);

        if (softwareVersion != null) {
            setSoftwareVersion(softwareVersion);
        }

        String authBanner = (String) map.get(strings[29]);

        if (authBanner != null) {
            setAuthBanner(authBanner);
        }

        String[] supportedKexes = (String[]) map.get(strings[17]);

        if (supportedKexes != null) {
            setSupportedKexes(supportedKexes);
        }

        String[] supportedCiphers = (String[]) map.get(strings[11]);

        if (supportedCiphers != null) {
            setSupportedCiphers(supportedCiphers);
        }

        String[] supportedMacs = (String[]) map.get(strings[31]);

        if (supportedMacs != null) {
            setSupportedMacs(supportedMacs);
        }

        String[] supportedCompressions = (String[]) map.get(strings[21]);

        if (supportedCompressions != null) {
            setSupportedCompressions(supportedCompressions);
        }

        Long connectionTimeout = (Long) map.get(strings[1]);

        if (connectionTimeout != null) {
            setConnectionTimeout(connectionTimeout);
        }
    }

    public SftpConfiguration() {
        startupBanner = "";
        softwareVersion = strings[24];
        authBanner = "";
        tcpNoDelayEnabled = true;
        supportedKexes = new String[0];
        supportedCiphers = new String[0];
        supportedMacs = new String[0];
        supportedCompressions = new String[0];
        backlog = 5;
    }

    public String getStartupBanner() {
        return startupBanner;
    }

    public void setStartupBanner(String startupBanner) {
        Assert.notNull(startupBanner);
        this.startupBanner = startupBanner;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        Assert.notNull(softwareVersion);
        this.softwareVersion = softwareVersion;
    }

    public String getAuthBanner() {
        return authBanner;
    }

    public void setAuthBanner(String authBanner) {
        Assert.notNull(authBanner);
        this.authBanner = authBanner;
    }

    public String[] getSupportedKexes() {
        return supportedKexes;
    }

    public void setSupportedKexes(String[] supportedKexes) {
        Assert.greater(supportedKexes.length, 0L, strings[34]);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, strings[12]);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, strings[7]);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, strings[5]);
        this.supportedCompressions = supportedCompressions;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, strings[0]);
        this.connectionTimeout = connectionTimeout;
    }

    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(Integer receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(Integer sendBufferSize) {
        this.sendBufferSize = sendBufferSize;
    }

    public boolean isTcpNoDelayEnabled() {
        return tcpNoDelayEnabled;
    }

    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) {
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    public boolean isDisableRealPathExpandedLongName() {
        return disableRealPathExpandedLongName;
    }

    public void setDisableRealPathExpandedLongName(boolean disableRealPathExpandedLongName) {
        this.disableRealPathExpandedLongName = disableRealPathExpandedLongName;
    }

    public int getBacklog() {
        return backlog;
    }

    public void setBacklog(int backlog) {
        this.backlog = backlog;
    }

    @Override
    public Configuration copy() {
        return new SftpConfiguration(this);
    }

    @Override
    public String toString() {
        return (new StringBuilder()).append(strings[14]).append(startupBanner).append('\'').append(strings[30]).append(softwareVersion).append('\'').append(strings[20]).append(authBanner).append('\'').append(strings[6]).append(Arrays.toString(supportedKexes)).append(strings[19]).append(Arrays.toString(supportedCiphers)).append(strings[10]).append(Arrays.toString(supportedMacs)).append(strings[27]).append(Arrays.toString(supportedCompressions)).append(strings[32]).append(connectionTimeout).append(strings[33]).append(receiveBufferSize).append(strings[4]).append(sendBufferSize).append(strings[8]).append(tcpNoDelayEnabled).append(strings[22]).append(disableRealPathExpandedLongName).append(strings[2]).append(backlog).append('}').toString();
    }

    /**
     * Splits an encoded blob into segments and decodes each one into the target array.
     * The first segment has the given length; every following segment is preceded by a char holding its length.
     */
    private static int decodeBlob(String blob, int firstLength, int key, String[] target, int index) {
        int position = -1;
        int length = firstLength;
        while (true) {
            position++;
            target[index++] = decode(blob.substring(position, position + length), key);
            position += length;
            if (position >= blob.length()) {
                return index;
            }
            length = blob.charAt(position);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 45;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 78;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
