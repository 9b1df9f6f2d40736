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

	public SftpConfiguration(String startupBanner, String softwareVersion, String authBanner,
                             String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs,
                             String[] supportedCompressions, long connectionTimeout,
                             Integer receiveBufferSize, Integer sendBufferSize,
                             boolean tcpNoDelayEnabled, boolean disableRealPathExpandedLongName) {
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

    public SftpConfiguration(SftpConfiguration configuration) {
        this(configuration.getStartupBanner(), configuration.getSoftwareVersion(), configuration.getAuthBanner(),
                configuration.getSupportedKexes(), configuration.getSupportedCiphers(), configuration.getSupportedMacs(),
                configuration.getSupportedCompressions(), configuration.getConnectionTimeout(), configuration.getReceiveBufferSize(),
                configuration.getSendBufferSize(), configuration.tcpNoDelayEnabled, configuration.disableRealPathExpandedLongName);
    }

    public SftpConfiguration(SftpConfiguration configuration, Map map) {
        this(configuration);
        if (map == null) return;

        String str = (String) map.get(configStrings[25]);
        if (str != null) {
            setStartupBanner(str);
        }

        str = (String) map.get(configStrings[8]);
        if (str != null) {
            setSoftwareVersion(str);
        }

        str = (String) map.get(configStrings[15]);
        if (str != null) {
            setAuthBanner(str);
        }

        String[] arr = (String[]) map.get(configStrings[20]);
        if (arr != null) {
            setSupportedKexes(arr);
        }

        arr = (String[]) map.get(configStrings[11]);
        if (arr != null) {
            setSupportedCiphers(arr);
        }

        arr = (String[]) map.get(configStrings[33]);
        if (arr != null) {
            setSupportedMacs(arr);
        }

        arr = (String[]) map.get(configStrings[4]);
        if (arr != null) {
            setSupportedCompressions(arr);
        }

        Long longVal = (Long) map.get(configStrings[30]);
        if (longVal != null) {
            setConnectionTimeout(longVal);
        }

    }

    public SftpConfiguration() {
		startupBanner = "";
		softwareVersion = configStrings[29];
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
		Assert.greater(supportedKexes.length, 0L, configStrings[16]);
		this.supportedKexes = supportedKexes;
	}

	public String[] getSupportedCiphers() {
		return supportedCiphers;
	}

	public void setSupportedCiphers(String[] supportedCiphers) {
		Assert.greater(supportedCiphers.length, 0L, configStrings[24]);
		this.supportedCiphers = supportedCiphers;
	}

	public String[] getSupportedMacs() {
		return supportedMacs;
	}

	public void setSupportedMacs(String[] supportedMacs) {
		Assert.greater(supportedMacs.length, 0L, configStrings[27]);
		this.supportedMacs = supportedMacs;
	}

	public String[] getSupportedCompressions() {
		return supportedCompressions;
	}

	public void setSupportedCompressions(String[] supportedCompressions) {
		Assert.greater(supportedCompressions.length, 0L, configStrings[28]);
		this.supportedCompressions = supportedCompressions;
	}

	public long getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(long connectionTimeout) {
		Assert.greaterOrEqual(connectionTimeout, 0L, configStrings[17]);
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

	@Override
	public Configuration copy() {
		return new SftpConfiguration(this);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		return sb.append(configStrings[21]).append(startupBanner).append('\'').append(configStrings[3]).append(softwareVersion)
		.append('\'').append(configStrings[31]).append(authBanner).append('\'').append(configStrings[26]).append(Arrays.toString(supportedKexes))
		.append(configStrings[9]).append(Arrays.toString(supportedCiphers)).append(configStrings[12]).append(Arrays.toString(supportedMacs))
		.append(configStrings[32]).append(Arrays.toString(supportedCompressions)).append(configStrings[23]).append(connectionTimeout)
		.append(configStrings[19]).append(receiveBufferSize).append(configStrings[13]).append(sendBufferSize).append(configStrings[7])
		.append(tcpNoDelayEnabled).append(configStrings[10]).append(disableRealPathExpandedLongName).append('}').toString();
	}

    private static final String[] configStrings;

    static {
        String[] decoded = new String[34];
        int count = 0;
        // Two encoded blocks; each chunk inside a block is preceded by its length,
        // except the first one, whose length is given separately.
        String[] encodedParts = { "", "" };
        char[] firstChunkLengths = { '\u0011', '\u0018' };
        int[] partKeys = { 100, 121 };
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int encodedLength = encoded.length();
            char chunkLength = firstChunkLengths[part];
            int position = -1;
            do {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 29;
                            break;
                        case 1:
                            mask = 115;
                            break;
                        case 2:
                            mask = 107;
                            break;
                        case 3:
                            mask = 32;
                            break;
                        case 4:
                            mask = 1;
                            break;
                        case 5:
                            mask = 86;
                            break;
                        default:
                            mask = 31;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (partKeys[part] ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position < encodedLength) {
                    chunkLength = encoded.charAt(position);
                }
            } while (position < encodedLength);
        }
        configStrings = decoded;
        SUPPORTED_COMPRESSIONS = configStrings[14];
        CONNECTION_TIMEOUT = configStrings[2];
        SUPPORTED_KEXES = configStrings[0];
        SUPPORTED_CIPHERS = configStrings[6];
        SUPPORTED_MACS = configStrings[5];
        STARTUP_BANNER = configStrings[1];
        AUTH_BANNER = configStrings[22];
        SOFTWARE_VERSION = configStrings[18];
    }
}
