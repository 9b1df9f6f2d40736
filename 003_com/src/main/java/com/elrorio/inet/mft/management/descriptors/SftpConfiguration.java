package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Map;

public class SftpConfiguration implements Configuration {

    public static final String STARTUP_BANNER =
            xorDecode(toXorChars(""));
    public static final String SOFTWARE_VERSION =
            xorDecode(toXorChars(""));
    public static final String AUTH_BANNER =
            xorDecode(toXorChars(""));
    public static final String SUPPORTED_KEXES =
            xorDecode(toXorChars(""));
    public static final String SUPPORTED_CIPHERS =
            xorDecode(toXorChars(""));
    public static final String SUPPORTED_MACS =
            xorDecode(toXorChars(""));
    public static final String SUPPORTED_COMPRESSIONS =
            xorDecode(toXorChars(""));
    public static final String CONNECTION_TIMEOUT =
            xorDecode(toXorChars(""));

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

    private static final String lengthMessage = xorDecode(toXorChars(""));

    public SftpConfiguration(String startupBanner,
                             String softwareVersion, String authBanner,
                             String[] supportedKexes, String[] supportedCiphers,
                             String[] supportedMacs, String[] supportedCompressions,
                             long connectionTimeout, Integer receiveBufferSize, Integer sendBufferSize) {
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
    }

    public SftpConfiguration(SftpConfiguration configuration) {
        this(configuration.getStartupBanner(),
                configuration.getSoftwareVersion(), configuration.getAuthBanner(),
                configuration.getSupportedKexes(), configuration.getSupportedCiphers(),
                configuration.getSupportedMacs(), configuration.getSupportedCompressions(),
                configuration.getConnectionTimeout(), configuration.getReceiveBufferSize(),
                configuration.getSendBufferSize());
    }

    public SftpConfiguration(SftpConfiguration configuration, Map map) {
        this(configuration);
        if (map == null) {
            return;
        }
        String startupBanner = (String)map.get(STARTUP_BANNER);
        if(startupBanner != null) setStartupBanner(startupBanner);
        String softwareVersion = (String)map.get(SOFTWARE_VERSION);
        if(softwareVersion != null) setSoftwareVersion(softwareVersion);
        String authBanner = (String)map.get(AUTH_BANNER);
        if(authBanner != null) setAuthBanner(authBanner);
        String [] supportedKexes = (String [])map.get(SUPPORTED_KEXES);
        if(supportedKexes != null) setSupportedKexes(supportedKexes);
        String [] supportedCiphers = (String [])map.get(SUPPORTED_CIPHERS);
        if(supportedCiphers != null) setSupportedCiphers(supportedCiphers);
        String [] supportedMacs = (String [])map.get(SUPPORTED_MACS);
        if(supportedMacs != null) setSupportedMacs(supportedMacs);
        String [] supportedCompressions = (String [])map.get(SUPPORTED_COMPRESSIONS);
        if(supportedCompressions != null) setSupportedCompressions(supportedCompressions);
        Long connectionTimeout = (Long)map.get(CONNECTION_TIMEOUT);
        if(connectionTimeout != null) setConnectionTimeout(connectionTimeout);
    }

    public SftpConfiguration() {
    }

    public String getStartupBanner() {
        return startupBanner != null ? startupBanner : "";
    }

    public void setStartupBanner(String startupBanner) {
        Assert.notNull(startupBanner);
        this.startupBanner = startupBanner;
    }

    public String getSoftwareVersion() {
        return softwareVersion != null ? softwareVersion : "";
    }

    public void setSoftwareVersion(String softwareVersion) {
        Assert.notNull(softwareVersion);
        this.softwareVersion = softwareVersion;
    }

    public String getAuthBanner() {
        return authBanner != null ? authBanner : "";
    }

    public void setAuthBanner(String authBanner) {
        Assert.notNull(authBanner);
        this.authBanner = authBanner;
    }

    public String[] getSupportedKexes() {
        return supportedKexes != null ? supportedKexes : new String[0];
    }

    public void setSupportedKexes(String[] supportedKexes) {
        Assert.greater(supportedKexes.length, 0L, lengthMessage);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers != null ? supportedCiphers : new String[0];
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, lengthMessage);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs != null ? supportedMacs : new String[0];
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, lengthMessage);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions != null ? supportedCompressions : new String[0];
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, lengthMessage);
        this.supportedCompressions = supportedCompressions;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, lengthMessage);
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

    // Decoding of the XOR-obfuscated string constants
    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length < 2) xorChars[0] = (char) (0x42 ^ xorChars[0]);
        return xorChars;
    }

    private static String xorDecode(char[] xor) {
        for (int i = 0, xorLength = xor.length; i < xorLength; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 66;
                    break;
            }
            xor[i] = (char) (xor[i] ^ key);
        }
        return new String(xor).intern();
    }
}
