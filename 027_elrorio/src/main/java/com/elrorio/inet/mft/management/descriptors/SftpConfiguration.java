package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Arrays;
import java.util.Map;

public class SftpConfiguration implements Configuration {

    public static final String STARTUP_BANNER = decode(toXorChars(""));
    public static final String SOFTWARE_VERSION =
            decode(toXorChars(""));
    public static final String AUTH_BANNER = decode(toXorChars(""));
    public static final String SUPPORTED_KEXES = decode(toXorChars(""));
    public static final String SUPPORTED_CIPHERS = decode(toXorChars(""));
    public static final String SUPPORTED_MACS = decode(toXorChars(""));
    public static final String SUPPORTED_COMPRESSIONS = decode(toXorChars(""));
    public static final String CONNECTION_TIMEOUT = decode(toXorChars(""));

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

    public SftpConfiguration(String startupBanner, String softwareVersion, String authBanner,
                             String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs,
                             String[] supportedCompressions, long connectionTimeout, Integer receiveBufferSize,
                             Integer sendBufferSize) {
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

    public SftpConfiguration(SftpConfiguration config) {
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
                config.getSendBufferSize());
    }

    public SftpConfiguration(SftpConfiguration config, Map overrides) {
        this(config);

        if (overrides == null)
            return;

        String startupBanner = (String)overrides.get(STARTUP_BANNER);
        if (startupBanner != null)
            setStartupBanner(startupBanner);

        String softwareVersion = (String)overrides.get(SOFTWARE_VERSION);
        if (softwareVersion != null)
            setSoftwareVersion(softwareVersion);

        String authBanner = (String)overrides.get(AUTH_BANNER);
        if (authBanner != null)
            setAuthBanner(authBanner);

        String[] supportedKexes = (String[])overrides.get(SUPPORTED_KEXES);
        if (supportedKexes != null)
            setSupportedKexes(supportedKexes);

        String[] supportedCiphers = (String[])overrides.get(SUPPORTED_CIPHERS);
        if (supportedCiphers != null)
            setSupportedCiphers(supportedCiphers);

        String[] supportedMacs = (String[])overrides.get(SUPPORTED_MACS);
        if (supportedMacs != null)
            setSupportedMacs(supportedMacs);

        String[] supportedCompressions = (String[])overrides.get(SUPPORTED_COMPRESSIONS);
        if (supportedCompressions != null)
            setSupportedCompressions(supportedCompressions);

        Long connectionTimeout = (Long)overrides.get(CONNECTION_TIMEOUT);
        if (connectionTimeout != null)
            setConnectionTimeout(connectionTimeout);

    }

    public SftpConfiguration() {
        this.startupBanner = "";
        this.softwareVersion = strings[14];
        this.authBanner = "";
        this.supportedKexes = new String[0];
        this.supportedCiphers = new String[0];
        this.supportedMacs = new String[0];
        this.supportedCompressions = new String[0];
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
        Assert.greater(supportedKexes.length, 0L, strings[1]);

        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, strings[13]);

        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, strings[15]);

        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, strings[2]);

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

    @Override
    public String toString() {
        return strings[5] + startupBanner + '\'' +
                strings[11] + softwareVersion + '\'' +
                strings[6] + authBanner + '\'' +
                strings[7] + Arrays.toString(supportedKexes) +
                strings[8] + Arrays.toString(supportedCiphers) +
                strings[4] + Arrays.toString(supportedMacs) +
                strings[12] + Arrays.toString(supportedCompressions) +
                strings[10] + connectionTimeout +
                strings[3] + receiveBufferSize +
                strings[9] + sendBufferSize +
                '}';
    }

    private static String decode(char[] c) {
        for (int i = 0, sz = c.length; i < sz; i++) {
            char x;
            switch (i % 5) {
                case 0: {
                    x = 22;
                    break;
                }
                case 1: {
                    x = 82;
                    break;
                }
                case 2: {
                    x = 92;
                    break;
                }
                case 3: {
                    x = 126;
                    break;
                }
                default: {
                    x = 116;
                }
            }
            c[i] ^= x;
        }
        return new String(c).intern();
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
            c[0] ^= 116;
        }
        return c;
    }

    private static final String[] strings = new String[]{
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
    };
}
