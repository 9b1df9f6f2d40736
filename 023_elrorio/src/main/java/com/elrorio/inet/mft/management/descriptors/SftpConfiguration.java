package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

import java.util.Map;

public class SftpConfiguration implements Configuration
{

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

    private static final String nonEmptyMessage;
    
    public SftpConfiguration(String startupBanner, String softwareVersion,
                                String authBanner, String[] supportedKexes, String[] supportedCiphers,
                                String[] supportedMacs, String[] supportedCompressions,
                                long connectionTimeout,
                                Integer receiveBufferSize, Integer sendBufferSize)
    {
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

    public SftpConfiguration(SftpConfiguration sftpConfiguration)
    {
        this(sftpConfiguration.getStartupBanner(), sftpConfiguration.getSoftwareVersion(),
                sftpConfiguration.getAuthBanner(), sftpConfiguration.getSupportedKexes(),
                sftpConfiguration.getSupportedCiphers(), sftpConfiguration.getSupportedMacs(),
                sftpConfiguration.getSupportedCompressions(), sftpConfiguration.getConnectionTimeout(),
                sftpConfiguration.getReceiveBufferSize(), sftpConfiguration.getSendBufferSize());
    }

    public SftpConfiguration(SftpConfiguration sftpConfiguration, Map source)
    {
        this(sftpConfiguration);
        if (source == null)
        {
            return;
        }
        String startupBanner = (String) source.get(STARTUP_BANNER);
        if (startupBanner != null)
        {
            setStartupBanner(startupBanner);
        }
        String softwareVersion = (String) source.get(SOFTWARE_VERSION);
        if (softwareVersion != null)
        {
            setSoftwareVersion(softwareVersion);
        }
        String authBanner = (String) source.get(AUTH_BANNER);
        if (authBanner != null)
        {
            setAuthBanner(authBanner);
        }
        String[] kexes = (String[]) source.get(SUPPORTED_KEXES);
        if (kexes != null)
        {
            setSupportedKexes(kexes);
        }
        String[] ciphers = (String[]) source.get(SUPPORTED_CIPHERS);
        if (ciphers != null)
        {
            setSupportedCiphers(ciphers);
        }
        String[] macs = (String[]) source.get(SUPPORTED_MACS);
        if (macs != null)
        {
            setSupportedMacs(macs);
        }
        String[] compressions = (String[]) source.get(SUPPORTED_COMPRESSIONS);
        if (compressions != null)
        {
            setSupportedCompressions(compressions);
        }
        Long timeout = (Long) source.get(CONNECTION_TIMEOUT);
        if (timeout != null)
        {
            setConnectionTimeout(timeout);
        }
    }

    public SftpConfiguration()
    {
    }

    public String getStartupBanner()
    {
        return startupBanner != null ? startupBanner : "";
    }

    public void setStartupBanner(String startupBanner)
    {
        Assert.notNull(startupBanner);
        this.startupBanner = startupBanner;
    }

    public String getSoftwareVersion()
    {
        return softwareVersion != null ? softwareVersion : "";
    }

    public void setSoftwareVersion(String softwareVersion)
    {
        Assert.notNull(softwareVersion);
        this.softwareVersion = softwareVersion;
    }

    public String getAuthBanner()
    {
        return authBanner != null ? authBanner : "";
    }

    public void setAuthBanner(String authBanner)
    {
        Assert.notNull(authBanner);
        this.authBanner = authBanner;
    }

    public String[] getSupportedKexes()
    {
        return supportedKexes != null ? supportedKexes : new String[0];
    }

    public void setSupportedKexes(String[] supportedKexes)
    {
        Assert.greater(supportedKexes.length, 0L, nonEmptyMessage);
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers()
    {
        return supportedCiphers != null ? supportedCiphers : new String[0];
    }

    public void setSupportedCiphers(String[] supportedCiphers)
    {
        Assert.greater(supportedCiphers.length, 0L, nonEmptyMessage);
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs()
    {
        return supportedMacs != null ? supportedMacs : new String[0];
    }

    public void setSupportedMacs(String[] supportedMacs)
    {
        Assert.greater(supportedMacs.length, 0L, nonEmptyMessage);
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions()
    {
        return supportedCompressions != null ? supportedCompressions : new String[0];
    }

    public void setSupportedCompressions(String[] supportedCompressions)
    {
        Assert.greater(supportedCompressions.length, 0L, nonEmptyMessage);
        this.supportedCompressions = supportedCompressions;
    }

    public long getConnectionTimeout()
    {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeout)
    {
        Assert.greaterOrEqual(connectionTimeout, 0L, nonEmptyMessage);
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

    private static char[] toMaskedChars(String str){
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 0x39);
        return chars;
    }




    private static String unmaskString(char[] chars) {
        int l = chars.length;
        char[] keys = chars;
        for (int i = 0; i < l; i++)
            keys[i] = (char) (keys[i] ^ (i % 5 == 0 ? 0x57 : i % 5 == 1 ? 0x2c : i % 5 == 2 ? 0x64 : i % 5 == 3 ? 0x6b : 0x39));
        return new String(keys).intern();
    }
    static {
        STARTUP_BANNER = unmaskString(toMaskedChars(""));
        SOFTWARE_VERSION = unmaskString(toMaskedChars(""));
        SUPPORTED_COMPRESSIONS = unmaskString(toMaskedChars(""));
        AUTH_BANNER = unmaskString(toMaskedChars(""));
        CONNECTION_TIMEOUT = unmaskString(toMaskedChars(""));
        SUPPORTED_MACS = unmaskString(toMaskedChars(""));
        SUPPORTED_KEXES = unmaskString(toMaskedChars(""));
        SUPPORTED_CIPHERS = unmaskString(toMaskedChars(""));
        nonEmptyMessage = unmaskString(toMaskedChars(""));
    }
}
