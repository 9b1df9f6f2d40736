package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Map;

public class SftpConfiguration implements Configuration {

    //@formatter:off
    public static final String CONNECTION_TIMEOUT = decode(toChars(""));
    public static final String SUPPORTED_CIPHERS = decode(toChars(""));
    public static final String SOFTWARE_VERSION = decode(toChars(""));
    public static final String SUPPORTED_MACS = decode(toChars(""));
    public static final String SUPPORTED_KEXES = decode(toChars(""));
    public static final String STARTUP_BANNER = decode(toChars(""));
    public static final String AUTH_BANNER = decode(toChars(""));
    public static final String SUPPORTED_COMPRESSIONS = decode(toChars(""));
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
    private static final String[] messages = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),};
    //@formatter:on

    public SftpConfiguration(String theStartupBanner, String theSoftwareVersion, String theAuthBanner,
                             String[] theSupportedKexes, String[] theSupportedCiphers, String[] theSupportedMacs,
                             String[] theSupportedCompressions, long theConnectionTimeout, Integer theReceiveBufferSize, Integer theSendBufferSize) {
        setStartupBanner(theStartupBanner);
        setSoftwareVersion(theSoftwareVersion);
        setAuthBanner(theAuthBanner);
        setSupportedKexes(theSupportedKexes);
        setSupportedCiphers(theSupportedCiphers);
        setSupportedMacs(theSupportedMacs);
        setSupportedCompressions(theSupportedCompressions);
        setConnectionTimeout(theConnectionTimeout);
        setReceiveBufferSize(theReceiveBufferSize);
        setSendBufferSize(theSendBufferSize);
    }

    public SftpConfiguration(SftpConfiguration theClone) {
        this(theClone.getStartupBanner(), theClone.getSoftwareVersion(), theClone.getAuthBanner(), theClone.getSupportedKexes(), theClone.getSupportedCiphers(),
                theClone.getSupportedMacs(), theClone.getSupportedCompressions(), theClone.getConnectionTimeout(), 
                theClone.getReceiveBufferSize(), theClone.getSendBufferSize());
    }

    public SftpConfiguration(SftpConfiguration theClone, Map theProps) {
        this(theClone);

        if (theProps == null) {
            return;
        }

        String lStartupBanner = (String) theProps.get(STARTUP_BANNER);
        if (lStartupBanner != null) {
            setStartupBanner(lStartupBanner);
        }

        String lSoftwareVersion = (String) theProps.get(SOFTWARE_VERSION);
        if (lSoftwareVersion != null) {
            setSoftwareVersion(lSoftwareVersion);
        }

        String lAuthBanner = (String) theProps.get(AUTH_BANNER);
        if (lAuthBanner != null) {
            setAuthBanner(lAuthBanner);
        }

        String[] lSupportedKexes = (String[]) theProps.get(SUPPORTED_KEXES);
        if (lSupportedKexes != null) {
            setSupportedKexes(lSupportedKexes);
        }

        String[] lSupportedCiphers = (String[]) theProps.get(SUPPORTED_CIPHERS);
        if (lSupportedCiphers != null) {
            setSupportedCiphers(lSupportedCiphers);
        }

        String[] lSupportedMacs = (String[]) theProps.get(SUPPORTED_MACS);
        if (lSupportedMacs != null) {
            setSupportedMacs(lSupportedMacs);
        }

        String[] lSupportedCompressions = (String[]) theProps.get(SUPPORTED_COMPRESSIONS);
        if (lSupportedCompressions != null) {
            setSupportedCompressions(lSupportedCompressions);
        }

        Long lConnectionTimeout = (Long) theProps.get(CONNECTION_TIMEOUT);
        if (lConnectionTimeout != null) {
            setConnectionTimeout(lConnectionTimeout);
        }
    }

    public SftpConfiguration() {
        startupBanner = "";
        softwareVersion = messages[15];
        authBanner = "";
        supportedKexes = new String[0];
        supportedCiphers = new String[0];
        supportedMacs = new String[0];
        supportedCompressions = new String[0];
    }

    public String getStartupBanner() {
        return startupBanner;
    }

    public void setStartupBanner(String theStartupBanner) {
        Assert.notNull(theStartupBanner);

        startupBanner = theStartupBanner;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String theSoftwareVersion) {
        Assert.notNull(theSoftwareVersion);

        softwareVersion = theSoftwareVersion;
    }

    public String getAuthBanner() {
        return authBanner;
    }

    public void setAuthBanner(String theAuthBanner) {
        Assert.notNull(theAuthBanner);

        authBanner = theAuthBanner;
    }

    public String[] getSupportedKexes() {
        return supportedKexes;
    }

    public void setSupportedKexes(String[] theSupportedKexes) {
        Assert.greater(theSupportedKexes.length, 0L, messages[4]);

        supportedKexes = theSupportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    public void setSupportedCiphers(String[] theSupportedCiphers) {
        Assert.greater(theSupportedCiphers.length, 0L, messages[2]);

        supportedCiphers = theSupportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    public void setSupportedMacs(String[] theSupportedMacs) {
        Assert.greater(theSupportedMacs.length, 0L, messages[3]);

        supportedMacs = theSupportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    public void setSupportedCompressions(String[] theSupportedCompressions) {
        Assert.greater(theSupportedCompressions.length, 0L, messages[0]);

        supportedCompressions = theSupportedCompressions;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long theConnectionTimeout) {
        Assert.greaterOrEqual(theConnectionTimeout, 0L, messages[1]);

        connectionTimeout = theConnectionTimeout;
    }

    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    public void setReceiveBufferSize(Integer theReceiveBufferSize) {
        receiveBufferSize = theReceiveBufferSize;
    }

    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    public void setSendBufferSize(Integer theSendBufferSize) {
        sendBufferSize = theSendBufferSize;
    }

    @Override
    public String toString() {
        //@formatter:off
        StringBuilder toString = new StringBuilder();
        return toString.append(messages[11])
                .append(startupBanner)
                .append('\'')
                .append(messages[10])
                .append(softwareVersion)
                .append('\'')
        
                .append(messages[6])
                .append(authBanner)
                .append('\'')
                .append(messages[7])
                .append(ArrayTools.toString(supportedKexes))
        
                .append(messages[12])
                .append(ArrayTools.toString(supportedCiphers))
                .append(messages[5])
                .append(ArrayTools.toString(supportedMacs))
        
                .append(messages[9])
                .append(ArrayTools.toString(supportedCompressions))
                .append(messages[8])
                .append(connectionTimeout)
        
                .append(messages[14])
                .append(receiveBufferSize)
                .append(messages[13])
                .append(sendBufferSize)
                .append('}')
                .toString();
        //@formatter:on
    }

    // Converts the encoded text to chars, adjusting single-character input.
    private static char[] toChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-byte XOR key.
    private static String decode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x5E);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x0E);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x19);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x09);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x26);
            }
        }
        return new String(chars).intern();
    }
}
