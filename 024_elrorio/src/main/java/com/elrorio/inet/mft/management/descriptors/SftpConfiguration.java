package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Map;

public class SftpConfiguration implements Configuration {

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
    private static final String[] stringTable;

    public SftpConfiguration(String startupBanner, String softwareVersion, String authBanner, String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions, long connectionTimeout, Integer receiveBufferSize, Integer sendBufferSize) {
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
        this(
                configuration.getStartupBanner(),
                configuration.getSoftwareVersion(),
                configuration.getAuthBanner(),
                configuration.getSupportedKexes(),
                configuration.getSupportedCiphers(),
                configuration.getSupportedMacs(),
                configuration.getSupportedCompressions(),
                configuration.getConnectionTimeout(),
                configuration.getReceiveBufferSize(),
                configuration.getSendBufferSize()
        );
    }

    public SftpConfiguration(SftpConfiguration configuration, Map properties) {
        this(configuration);
        if (properties == null) return;
        String startupBanner = (String) properties.get(STARTUP_BANNER);
        if (startupBanner != null) {
            setStartupBanner(startupBanner);
        }
        String softwareVersion = (String) properties.get(SOFTWARE_VERSION);
        if (softwareVersion != null) {
            setSoftwareVersion(softwareVersion);
        }
        String authBanner = (String) properties.get(AUTH_BANNER);
        if (authBanner != null) {
            setAuthBanner(authBanner);
        }
        String[] supportedKexes = (String[]) (String[]) properties.get(SUPPORTED_KEXES);
        if (supportedKexes != null) {
            setSupportedKexes(supportedKexes);
        }
        String[] supportedCiphers = (String[]) (String[]) properties.get(SUPPORTED_CIPHERS);
        if (supportedCiphers != null) {
            setSupportedCiphers(supportedCiphers);
        }
        String[] supportedMacs = (String[]) (String[]) properties.get(SUPPORTED_MACS);
        if (supportedMacs != null) {
            setSupportedMacs(supportedMacs);
        }
        String[] supportedCompressions = (String[]) (String[]) properties.get(SUPPORTED_COMPRESSIONS);
        if (supportedCompressions != null) {
            setSupportedCompressions(supportedCompressions);
        }
        Long connectionTimeout = (Long) properties.get(CONNECTION_TIMEOUT);
        if (connectionTimeout != null) {
            setConnectionTimeout(connectionTimeout);
        }

    }

    public SftpConfiguration() {
        startupBanner = "";
        softwareVersion = stringTable[2];
        authBanner = "";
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
        Assert.greater(supportedKexes.length, 0L, stringTable[4]);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, stringTable[0]);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, stringTable[1]);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, stringTable[3]);
        this.supportedCompressions = supportedCompressions;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, stringTable[15]);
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

    public String toString() {
        return new StringBuilder()
                .append(stringTable[6]).append(startupBanner).append('\'')
                .append(stringTable[5]).append(softwareVersion).append('\'')
                .append(stringTable[8]).append(authBanner).append('\'')
                .append(stringTable[7]).append(Arrays.toString(supportedKexes))
                .append(stringTable[13]).append(Arrays.toString(supportedCiphers))
                .append(stringTable[12]).append(Arrays.toString(supportedMacs))
                .append(stringTable[11]).append(Arrays.toString(supportedCompressions))
                .append(stringTable[10]).append(connectionTimeout)
                .append(stringTable[9]).append(receiveBufferSize)
                .append(stringTable[14]).append(sendBufferSize)
                .append('}')
                .toString();
    }

    static {

        stringTable = new String[16];

        AUTH_BANNER = decryptString(toXorCharArray(""));

        CONNECTION_TIMEOUT = decryptString(toXorCharArray(""));

        SUPPORTED_MACS = decryptString(toXorCharArray(""));

        STARTUP_BANNER = decryptString(toXorCharArray(""));

        SUPPORTED_COMPRESSIONS = decryptString(toXorCharArray(""));

        SUPPORTED_KEXES = decryptString(toXorCharArray(""));

        SUPPORTED_CIPHERS = decryptString(toXorCharArray(""));

        SOFTWARE_VERSION = decryptString(toXorCharArray(""));

        stringTable[0] = decryptString(toXorCharArray(""));

        stringTable[1] = decryptString(toXorCharArray(""));

        stringTable[2] = decryptString(toXorCharArray(""));

        stringTable[3] = decryptString(toXorCharArray(""));

        stringTable[4] = decryptString(toXorCharArray(""));

        stringTable[5] = decryptString(toXorCharArray(""));

        stringTable[6] = decryptString(toXorCharArray(""));

        stringTable[7] = decryptString(toXorCharArray(""));

        stringTable[8] = decryptString(toXorCharArray(""));

        stringTable[9] = decryptString(toXorCharArray(""));

        stringTable[10] = decryptString(toXorCharArray(""));

        stringTable[11] = decryptString(toXorCharArray(""));

        stringTable[12] = decryptString(toXorCharArray(""));

        stringTable[13] = decryptString(toXorCharArray(""));

        stringTable[14] = decryptString(toXorCharArray(""));

        stringTable[15] = decryptString(toXorCharArray(""));

    }

    private static char[] toXorCharArray(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= '0';
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decryptString(char[] charArray) {
        char[] decrypted = charArray;
        for (int i = 0, n = decrypted.length; i < n; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 29;
                    break;
                case 1:
                    xorKey = 125;
                    break;
                case 2:
                    xorKey = 59;
                    break;
                case 3:
                    xorKey = 106;
                    break;
                default:
                    xorKey = 48;
            }
            decrypted[i] = (char) (decrypted[i] ^ xorKey);
        }
        return new String(decrypted).intern();
    }

}
