package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Map;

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

    // decoded string table, filled by the static initializer
    private static final String[] strings;

    public SftpConfiguration(String startupBanner, String softwareVersion, String authBanner, String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions, long connectionTimeout, Integer receiveBufferSize, Integer sendBufferSize, boolean tcpNoDelayEnabled, boolean disableRealPathExpandedLongName) {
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
    }

    public SftpConfiguration(SftpConfiguration config) { //NOSONAR
        this(
            config.getStartupBanner(), 
            config.getSoftwareVersion(), 
            config.getAuthBanner(), 
            config.getSupportedKexes(), 
            config.getSupportedCiphers(), 
            config.getSupportedMacs(), 
            config.getSupportedCompressions(), 
            config.getConnectionTimeout(), 
            config.getReceiveBufferSize(), 
            config.getSendBufferSize(), 
            config.tcpNoDelayEnabled, 
            config.disableRealPathExpandedLongName
        );
    }

    public SftpConfiguration(SftpConfiguration source, Map override) { //NOSONAR
        this(source);

        if (override == null) {
            return;
        }

        String startupBanner = (String) override.get(strings[9]);
        if (startupBanner != null) {
            setStartupBanner(startupBanner);
        }

        String softwareVersion = (String) override.get(strings[30]);
        if (softwareVersion != null) {
            setSoftwareVersion(softwareVersion);
        }

        String authBanner = (String) override.get(strings[11]);
        if (authBanner != null) {
            setAuthBanner(authBanner);
        }

        String[] supportedKexes = (String[]) override.get(strings[3]);
        if (supportedKexes != null) {
            setSupportedKexes(supportedKexes);
        }

        String[] supportedCiphers = (String[]) override.get(strings[23]);
        if (supportedCiphers != null) {
            setSupportedCiphers(supportedCiphers);
        }

        String[] supportedMacs = (String[]) override.get(strings[27]);
        if (supportedMacs != null) {
            setSupportedMacs(supportedMacs);
        }

        String[] supportedCompressions = (String[]) override.get(strings[14]);
        if (supportedCompressions != null) {
            setSupportedCompressions(supportedCompressions);
        }

        Long connectionTimeout = (Long) override.get(strings[7]);
        if (connectionTimeout != null) {
            setConnectionTimeout(connectionTimeout);
        }
    }

    public SftpConfiguration() {
        startupBanner = "";
        softwareVersion = strings[2];
        authBanner = "";
        tcpNoDelayEnabled = true;
        supportedKexes = new String[0];
        supportedCiphers = new String[0];
        supportedMacs = new String[0];
        supportedCompressions = new String[0];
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
        Assert.greater(supportedKexes.length, 0L, strings[12]);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, strings[26]);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, strings[29]);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, strings[18]);
        this.supportedCompressions = supportedCompressions;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, strings[24]);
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

    public void setTcpNoDelayEnabled(boolean tcpNoDelayEnabled) { //NOSONAR
        this.tcpNoDelayEnabled = tcpNoDelayEnabled;
    }

    public boolean isDisableRealPathExpandedLongName() {
        return disableRealPathExpandedLongName;
    }

    public void setDisableRealPathExpandedLongName(boolean disableRealPathExpandedLongName) { //NOSONAR
        this.disableRealPathExpandedLongName = disableRealPathExpandedLongName;
    }

    @Override
    public Configuration copy() {
        return new SftpConfiguration(this);
    }

    @Override
    public String toString() {
        return strings[15] + startupBanner + '\'' +
                strings[8] + softwareVersion + '\'' +
                strings[16] + authBanner + '\'' +
                strings[31] + Arrays.toString(supportedKexes) +
                strings[13] + Arrays.toString(supportedCiphers) +
                strings[1] + Arrays.toString(supportedMacs) +
                strings[25] + Arrays.toString(supportedCompressions) +
                strings[5] + connectionTimeout +
                strings[0] + receiveBufferSize +
                strings[6] + sendBufferSize +
                strings[20] + tcpNoDelayEnabled +
                strings[33] + disableRealPathExpandedLongName +
                '}';
    }

    // Decodes the string table: two blocks of length-prefixed segments, each XOR-masked with a per-block key
    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 20;
        int position = -1;
        int key = 104;
        boolean secondBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 59;
                        break;
                    case 1:
                        mask = 79;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 50;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 112;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = 25;
            position = -1;
            key = 93;
            secondBlock = true;
        }
        strings = decoded;
        SUPPORTED_COMPRESSIONS = strings[32];
        CONNECTION_TIMEOUT = strings[19];
        STARTUP_BANNER = strings[17];
        AUTH_BANNER = strings[22];
        SOFTWARE_VERSION = strings[28];
        SUPPORTED_MACS = strings[10];
        SUPPORTED_CIPHERS = strings[21];
        SUPPORTED_KEXES = strings[4];
    }
}
