package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;
import com.elrorio.util.ComponentAnnotation;

import java.util.Arrays;
import java.util.Map;

/**
 * SFTP server configuration.
 */

@ComponentAnnotation
public class SftpConfiguration extends TransportServiceConfiguration {

	public static final String STARTUP_BANNER;

	public static final String SOFTWARE_VERSION;

	public static final String AUTH_BANNER;

	public static final String SUPPORTED_KEXES;

	public static final String SUPPORTED_CIPHERS;

	public static final String SUPPORTED_MACS;

	public static final String SUPPORTED_COMPRESSIONS;

	public static final String CONNECTION_TIMEOUT;

    private String startupBanner;           // server startup banner
    private String softwareVersion;         // software version
    private String authBanner;              // authentication banner
    private String[] supportedKexes;        // supported kex algorithms
    private String[] supportedCiphers;      // supported ciphers
    private String[] supportedMacs;         // supported macs
    private String[] supportedCompressions; // supported compressions
    private long connectionTimeout;         // connection timeout

    // Performance properties
    private Integer receiveBufferSize;          // Receive buffer size in bytes.
    private Integer sendBufferSize;             // Send buffer size in bytes.
    private boolean tcpNoDelayEnabled;          // TCP NoDelay option.
    private boolean disableRealPathExpandedLongName; // TRUE if adjusting of Expanded Long Name for realpath is disabled.
                                                    // FALSE otherwise.
    private int backlog;                        // Server socket backlog size.

	private static final String[] decodedStrings;

	static {
		String[] strings = new String[35];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = 16;
		int position = -1;

		outer:
		while (true) {
			int key = 60;
			String part = encoded.substring(++position, position + partLength);
			int stage = -1;

			while (true) {
				char[] chars = part.toCharArray();
				int index = 0;

				// each character is xored with the key and a seven-entry mask; the first one unconditionally
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 124;
							break;
						case 1:
							mask = 97;
							break;
						case 2:
							mask = 22;
							break;
						case 3:
							mask = 43;
							break;
						case 4:
							mask = 42;
							break;
						case 5:
							mask = 82;
							break;
						default:
							mask = 28;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);

				String decoded = new String(chars).intern();

				switch (stage) {
					case 0:
						strings[count++] = decoded;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							break;
						}
						break outer;
					default:
						strings[count++] = decoded;
						if ((position += partLength) < encodedLength) {
							partLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "";
						encodedLength = "".length();
						partLength = 20;
						position = -1;
						break;
				}

				key = 69;
				part = encoded.substring(++position, position + partLength);
				stage = 0;
			}
		}

		decodedStrings = strings;

		AUTH_BANNER = decodedStrings[29];
		SUPPORTED_CIPHERS = decodedStrings[33];
		SUPPORTED_COMPRESSIONS = decodedStrings[12];
		STARTUP_BANNER = decodedStrings[6];
		CONNECTION_TIMEOUT = decodedStrings[21];
		SUPPORTED_KEXES = decodedStrings[24];
		SUPPORTED_MACS = decodedStrings[20];
		SOFTWARE_VERSION = decodedStrings[32];
	}

    /**
     * Create an instance with specified parameters.
     *
     * @param startupBanner startup banner message.
     * @param softwareVersion software version.
     * @param authBanner authentication banner message.
     * @param supportedKexes supported kex algorithms.
     * @param supportedCiphers supported ciphers.
     * @param supportedMacs supported macs.
     * @param supportedCompressions supported compressions.
     * @param connectionTimeout connection timeout.
     * @param receiveBufferSize socket receive buffer size, may be null
     * @param sendBufferSize socket send buffer size, may be null
     * @param tcpNoDelayEnabled TCP NoDelay option
     * @param disableRealPathExpandedLongName whether adjusting of Expanded Long Name for realpath is disabled
     * @param backlog server socket backlog size.
     */
    public SftpConfiguration(String startupBanner, String softwareVersion, String authBanner, String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions, long connectionTimeout, Integer receiveBufferSize, Integer sendBufferSize, boolean tcpNoDelayEnabled, boolean disableRealPathExpandedLongName, int backlog) {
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

    /**
     * Create an instance with parameters copied from original.
     *
     * @param original original instance.
     */
    public SftpConfiguration(SftpConfiguration original) {
        this(original.getStartupBanner(), original.getSoftwareVersion(), original.getAuthBanner(), original.getSupportedKexes(), original.getSupportedCiphers(), original.getSupportedMacs(), original.getSupportedCompressions(), original.getConnectionTimeout(), original.getReceiveBufferSize(), original.getSendBufferSize(),
        original.tcpNoDelayEnabled, original.disableRealPathExpandedLongName, original.backlog);
    }

    /**
     * Create an instance with parameters copied from original.
     *
     * @param original original instance.
     * @param props properties.
     */
    public SftpConfiguration(SftpConfiguration original, Map props) {
        this(original);

        if (props == null) return;

        String startupBanner = (String)props.get(decodedStrings[25]);
        if (startupBanner != null) {
            setStartupBanner(startupBanner);
        }

        String softwareVersion = (String)props.get(decodedStrings[16]);
        if (softwareVersion != null) {
            setSoftwareVersion(softwareVersion);
        }

        String authBanner = (String)props.get(decodedStrings[13]);
        if (authBanner != null) {
            setAuthBanner(authBanner);
        }

        String[] supportedKexes = (String[])props.get(decodedStrings[18]);
        if (supportedKexes != null) {
            setSupportedKexes(supportedKexes);
        }

        String[] supportedCiphers = (String[])props.get(decodedStrings[7]);
        if (supportedCiphers != null) {
            setSupportedCiphers(supportedCiphers);
        }

        String[] supportedMacs = (String[])props.get(decodedStrings[5]);
        if (supportedMacs != null) {
            setSupportedMacs(supportedMacs);
        }

        String[] supportedCompressions = (String[])props.get(decodedStrings[8]);
        if (supportedCompressions != null) {
            setSupportedCompressions(supportedCompressions);
        }

        Long connectionTimeout = (Long)props.get(decodedStrings[2]);
        if (connectionTimeout != null) {
            setConnectionTimeout(connectionTimeout);
        }
    }

    /**
     * Create an instance with default parameters.
     */
    public SftpConfiguration() {
        startupBanner = "";
        softwareVersion = decodedStrings[28];
        authBanner = "";
        tcpNoDelayEnabled = true;
        supportedKexes = new String[] { };
        supportedCiphers = new String[] { };
        supportedMacs = new String[] { };
        supportedCompressions = new String[] { };
        backlog = 5;
    }

    /**
     * Return startup banner.
     *
     * @return startup banner.
     */
    public String getStartupBanner() {
        return startupBanner;
    }

    /**
     * Set startup banner message.
     *
     * @param startupBanner startup banner.
     */
    public void setStartupBanner(String startupBanner) {
        Assert.notNull(startupBanner);
        this.startupBanner = startupBanner;
    }

    /**
     * Return software version.
     *
     * @return software version.
     */
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * Set software version.
     *
     * @param softwareVersion software version.
     */
    public void setSoftwareVersion(String softwareVersion) {
        Assert.notNull(softwareVersion);
        this.softwareVersion = softwareVersion;
    }

    /**
     * Return authentication banner message.
     *
     * @return authentication banner message.
     */
    public String getAuthBanner() {
        return authBanner;
    }

    /**
     * Set authentication banner message
     *
     * @param authBanner authentication banner message.
     */
    public void setAuthBanner(String authBanner) {
        Assert.notNull(authBanner);
        this.authBanner = authBanner;
    }

    /**
     * Return supported kex algorithms.
     *
     * @return supported kex algorithms.
     */
    public String[] getSupportedKexes() {
        return supportedKexes;
    }

    /**
     * Set supported kex algorithms.
     *
     * @param supportedKexes supported kex algorithms.
     */
    public void setSupportedKexes(String[] supportedKexes) {
        Assert.greater(supportedKexes.length, 0L, decodedStrings[9]);
        this.supportedKexes = supportedKexes;
    }

    /**
     * Return supported ciphers.
     *
     * @return supported ciphers.
     */
    public String[] getSupportedCiphers() {
        return supportedCiphers;
    }

    /**
     * Set supported ciphers.
     *
     * @param supportedCiphers supported ciphers.
     */
    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, decodedStrings[14]);
        this.supportedCiphers = supportedCiphers;
    }

    /**
     * Return supported macs.
     *
     * @return supported macs.
     */
    public String[] getSupportedMacs() {
        return supportedMacs;
    }

    /**
     * Set supported macs.
     *
     * @param supportedMacs supported macs.
     */
    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, decodedStrings[11]);
        this.supportedMacs = supportedMacs;
    }

    /**
     * Return supported compressions.
     *
     * @return supported compressions.
     */
    public String[] getSupportedCompressions() {
        return supportedCompressions;
    }

    /**
     * Set supported compressions.
     *
     * @param supportedCompressions supported compressions.
     */
    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, decodedStrings[34]);
        this.supportedCompressions = supportedCompressions;
    }

    /**
     * Return connection timeout.
     *
     * @return connection timeout.
     */
    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Set connection timeout.
     *
     * @param connectionTimeout connection timeout.
     */
    public void setConnectionTimeout(long connectionTimeout) {
        Assert.greaterOrEqual(connectionTimeout, 0L, decodedStrings[17]);
        this.connectionTimeout = connectionTimeout;
    }

    /**
     * Return socket receive buffer size.
     *
     * @return socket receive buffer size.
     */
    public Integer getReceiveBufferSize() {
        return receiveBufferSize;
    }

    /**
     * Set socket receive buffer size.
     *
     * @param receiveBufferSize socket receive buffer size.
     */
    public void setReceiveBufferSize(Integer receiveBufferSize) {
        this.receiveBufferSize = receiveBufferSize;
    }

    /**
     * Return socket send buffer size.
     *
     * @return socket send buffer size.
     */
    public Integer getSendBufferSize() {
        return sendBufferSize;
    }

    /**
     * Set socket send buffer size.
     *
     * @param sendBufferSize socket send buffer size.
     */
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

    /**
     * Return a copy of current configuration.
     *
     * @return copy of current configuration.
     */
    @Override
    public Configuration copy() {
        return new SftpConfiguration(this);
    }

    @Override
    public String toString() {
        return new StringBuilder()

        .append(decodedStrings[3])
        .append(startupBanner)
        .append('\'').append(decodedStrings[22])
        .append(softwareVersion).append('\'').append(decodedStrings[30])
        .append(authBanner).append('\'').append(decodedStrings[27])
        .append(Arrays.toString(supportedKexes)).append(decodedStrings[26])
        .append(Arrays.toString(supportedCiphers)).append(decodedStrings[0])
        .append(Arrays.toString(supportedMacs)).append(decodedStrings[1])
        .append(Arrays.toString(supportedCompressions)).append(decodedStrings[4])
        .append(connectionTimeout).append(decodedStrings[31])
        .append(receiveBufferSize).append(decodedStrings[23])
        .append(sendBufferSize).append(decodedStrings[10])
        .append(tcpNoDelayEnabled).append(decodedStrings[15])
        .append(disableRealPathExpandedLongName).append(decodedStrings[19])
        .append(backlog)
        .append('}')

        .toString();
    }
}
