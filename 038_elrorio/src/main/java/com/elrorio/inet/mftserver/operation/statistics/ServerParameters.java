package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.util.ApiMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

/**
 * Encapsulates set of parameters that describe an MFT Server instance.
 */
@ApiMarker
public class ServerParameters {

	/**
	 * Application Name.
	 */
	public String applicationName;
	/**
	 * Company.
	 */
	public String company;
	/**
	 * Application Version.<br />
	 * Example:<br />
	 * 6.3<br />
	 */
	private String applicationVersion;
	/**
	 * Application Instance Id. <br />
	 * Example:
	 * 1A3F-3BC6-4111-9BA4-7D09
	 */
	private String applicationInstanceId;
	/**
	 * Build Date when product binaries are built
	 */
	private Date buildDate;
	/**
	 * Operating system information where product is installed.<br />
	 * Format:<br />
	 * {@code %OS name% %OS version% %architecture in hex%}
	 * <p/>
	 * Examples:: <br />
	 * <pre>Windows Server 2008 R2 Enterprise (Build 7601, Service Pack 1) x64<br />Red Hat Enterprise Linux Server (2.6.32-279.14.1.el6)<br />
		Linux Mint (3.2.0-0-generic)<br />
		OS X (10.6.8)</pre>
	 */
	private String osVersion;
	/**
	 * Java build version.<br />
	 * Examples:
	 * <pre>1.6.0_39 [Java HotSpot(TM) 64-Bit Server VM]<br />
		1.7.0_51</pre>
	 */
	private String javaVersion;
	/**
	 * An installation directory of product.
	 */
	private String installDir;
	/**
	 * Preview of current license details
	 */
	private LicenseSummary license;
	/**
	 * {@code true} if Client Keys are activated and can be added.
	 */
	private boolean clientKeysAllowed;
	/**
	 * {@code true} if account quotas are allowed.
	 */
	private boolean accountQuotaAllowed;
	/**
	 * An array of Network Interfaces available on Operating System.<br />
	 */
	private NetworkInterfaceInfo[] interfaces;
	/**
	 * An array of max supported to-Client SSL ciphers by product<br />
	 * Examples:
	 * <pre>
	 *  [TLS_RSA_WITH_RC4_128_SHA,TLS_RSA_WITH_AES_256_CBC_SHA,TLS_RSA_WITH_3DES_EDE_CBC_SHA,TLS_RSA_WITH_AES_128_CBC_SHA]
	 *  [TLS_RSA_WITH_AES_256_CBC_SHA,TLS_DH_DSS_WITH_AES_128_CBC_SHA,TLS_DH_DSS_WITH_3DES_EDE_CBC_SHA,SSL_RSA_WITH_DES_CBC_SHA]]
	 * </pre>
	 */
	private String[] sslCiphers;
	/**
	 * An array of max supported SSL FIPS ciphers by product<br/>
	 * Examples:
	 * <pre>
	 *  [TLS_RSA_WITH_AES_256_CBC_SHA,SSL_RSA_WITH_DES_CBC_SHA]]
	 * </pre>
	 */
	private String[] sslFipsCiphers;
	/**
	 * An array of max supported SSL protocols by product.
	 * Examples:
	 * <pre>
	 *  [TLSv1.2, TLSv1.1, TLSv1, TLSv1.0, SSLv2Hello]
	 * </pre>
	 */
	private String[] sslProtocols;
	/**
	 * An array of max supported Key Exchange Algorithms by product.<br />
	 * Examples:
	 * <pre>
	 * [Diffie-Hellman-Group1-SHA1,Diffie-Hellman-Group14-SHA1,Diffie-Hellman-Group-Exchange-SHA256]
	 * </pre>
	 */
	private String[] sshKexes;
	/**
	 * An array of max supported SSH Ciphers by product.
	 * Examples:
	 * <pre>
	 * [AES128-CBC,3DES-CBC,Blowfish,CAST128,AES192-CBC,AES256-CBC,Blowfish-CTR,Twofish256-CBC,AES192CTR]
	 * </pre>
	 */
	private String[] sshCiphers;
	/**
	 * An array of max supported SSH FIPS Ciphers by product.
	 * Examples:
	 * <pre>
	 * [3DES-CBC,AES128-CBC,AES192-CBC,AES256-CBC]
	 * </pre>
	 */
	private String[] sshFipsCiphers;
	/**
	 * An array of max supported SSH MACs by product.
	 * Examples:
	 * <pre>
	 * [HMAC-SHA1,HMAC-MD5,HMAC-SHA1-96,HMAC-MD5-96]
	 * </pre>
	 */
	private String[] sshMacs;
	/**
	 * An array of max supported SSH FIPS MACs by product.
	 * Examples:
	 * <pre>
	 * [HMAC-SHA1]
	 * </pre>
	 */
	private String[] sshFipsMacs;
	/**
	 * An array of max supported SSH Compressions by product.
	 * Examples:
	 * <pre>
	 * [none]
	 * </pre>
	 */
	private String[] sshCompressions;
	/**
	 * Time Zone used by Server
	 */
	private TimeZone timeZone;

	public ServerParameters(String applicationName, String company, String applicationVersion, String applicationInstanceId, Date buildDate, String osVersion, String javaVersion, String installDir, LicenseSummary license, boolean clientKeysAllowed, boolean accountQuotaAllowed, NetworkInterfaceInfo[] interfaces, String[] sslCiphers, String[] sslFipsCiphers, String[] sslProtocols, String[] sshKexes, String[] sshCiphers, String[] sshFipsCiphers, String[] sshMacs, String[] sshFipsMacs, String[] sshCompressions, TimeZone timeZone) {
		Parameters.assertNotNull(applicationName);
		this.applicationName = applicationName;
		Parameters.assertNotNull(company);
		this.company = company;
		Parameters.assertNotNull(applicationVersion);
		this.applicationVersion = applicationVersion;
		Parameters.assertNotNull(applicationInstanceId);
		this.applicationInstanceId = applicationInstanceId;
		Parameters.assertNotNull(buildDate);
		this.buildDate = buildDate;
		this.osVersion = osVersion;
		this.javaVersion = javaVersion;
		Parameters.assertNotNull(installDir);
		this.installDir = installDir;
		this.license = license;
		this.clientKeysAllowed = clientKeysAllowed;
		this.accountQuotaAllowed = accountQuotaAllowed;
		Parameters.assertNotNull(interfaces);
		this.interfaces = interfaces;
		Parameters.assertNotNull(sslCiphers);
		this.sslCiphers = sslCiphers;
		Parameters.assertNotNull(sslFipsCiphers);
		this.sslFipsCiphers = sslFipsCiphers;
		Parameters.assertNotNull(sslProtocols);
		this.sslProtocols = sslProtocols;
		Parameters.assertNotNull(sshKexes);
		this.sshKexes = sshKexes;
		Parameters.assertNotNull(sshCiphers);
		this.sshCiphers = sshCiphers;
		Parameters.assertNotNull(sshFipsCiphers);
		this.sshFipsCiphers = sshFipsCiphers;
		Parameters.assertNotNull(sshMacs);
		this.sshMacs = sshMacs;
		Parameters.assertNotNull(sshFipsMacs);
		this.sshFipsMacs = sshFipsMacs;
		Parameters.assertNotNull(sshCompressions);
		this.sshCompressions = sshCompressions;
		Parameters.assertNotNull(timeZone);
		this.timeZone = timeZone;
	}

    public ServerParameters() {
    }

	public String getApplicationName() {
		return this.applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getCompany() {
		return this.company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getApplicationVersion() {
		return this.applicationVersion;
	}

	public void setApplicationVersion(String applicationVersion) {
		Parameters.assertNotNull(applicationVersion);
		this.applicationVersion = applicationVersion;
	}

	public String getApplicationInstanceId() {
		return this.applicationInstanceId;
	}

	public void setApplicationInstanceId(String applicationInstanceId) {
		Parameters.assertNotNull(applicationInstanceId);
		this.applicationInstanceId = applicationInstanceId;
	}

	public Date getBuildDate() {
		return this.buildDate;
	}

	public void setBuildDate(Date buildDate) {
		Parameters.assertNotNull(buildDate);
		this.buildDate = buildDate;
	}

	public String getOsVersion() {
		return this.osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getJavaVersion() {
		return this.javaVersion;
	}

	public void setJavaVersion(String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public String getInstallDir() {
		return this.installDir;
	}

	public void setInstallDir(String installDir) {
		Parameters.assertNotNull(installDir);
		this.installDir = installDir;
	}

	public LicenseSummary getLicense() {
		return this.license;
	}

	public void setLicense(LicenseSummary license) {
		this.license = license;
	}

	public boolean isClientKeysAllowed() {
		return this.clientKeysAllowed;
	}

	public void setClientKeysAllowed(boolean clientKeysAllowed) {
		this.clientKeysAllowed = clientKeysAllowed;
	}

	public boolean isAccountQuotaAllowed() {
		return this.accountQuotaAllowed;
	}

	public void setAccountQuotaAllowed(boolean accountQuotaAllowed) {
		this.accountQuotaAllowed = accountQuotaAllowed;
	}

	public NetworkInterfaceInfo[] getInterfaces() {
		return this.interfaces;
	}

	public void setInterfaces(NetworkInterfaceInfo[] interfaces) {
		Parameters.assertNotNull(interfaces);
		this.interfaces = interfaces;
	}

    /**
     * Server supported ciphers to-Client communication (FTP(S)/HTTP(S))
     * @return array of strings
     */
	public String[] getSslCiphers() {
		return this.sslCiphers;
	}

	public void setSslCiphers(String[] sslCiphers) {
		Parameters.assertNotNull(sslCiphers);
		this.sslCiphers = sslCiphers;
	}

    /**
     * Server supported ciphers to-Client communication (FTP(S)/HTTP(S)) in FIPS mode.
     * @return array of strings
     */
	public String[] getSslFipsCiphers() {
		return this.sslFipsCiphers;
	}

	public void setSslFipsCiphers(String[] sslFipsCiphers) {
		Parameters.assertNotNull(sslFipsCiphers);
		this.sslFipsCiphers = sslFipsCiphers;
	}

    /**
     * Server supported SSL protocols to-Client communication (FTP(S)/HTTP(S))
     * @return array of strings
     */
	public String[] getSslProtocols() {
		return this.sslProtocols;
	}

	public void setSslProtocols(String[] sslProtocols) {
		Parameters.assertNotNull(sslProtocols);
		this.sslProtocols = sslProtocols;
	}

    /**
     * Server supported key-exchange methods (SFTP)
     * @return array of strings
     */
	public String[] getSshKexes() {
		return this.sshKexes;
	}

	public void setSshKexes(String[] sshKexes) {
		Parameters.assertNotNull(sshKexes);
		this.sshKexes = sshKexes;
	}

    /**
     * Server supported SSH2 ciphers (SFTP)
     * @return array of strings
     */
	public String[] getSshCiphers() {
		return this.sshCiphers;
	}

	public void setSshCiphers(String[] sshCiphers) {
		Parameters.assertNotNull(sshCiphers);
		this.sshCiphers = sshCiphers;
	}

    /**
     * Server supported SSH2 ciphers in FIPS mode (SFTP)
     * @return array of strings
     */
	public String[] getSshFipsCiphers() {
		return this.sshFipsCiphers;
	}

	public void setSshFipsCiphers(String[] sshFipsCiphers) {
		Parameters.assertNotNull(sshFipsCiphers);
		this.sshFipsCiphers = sshFipsCiphers;
	}

    /**
     * Server supported SSH2 MAC (SFTP)
     * @return array of strings
     */
	public String[] getSshMacs() {
		return this.sshMacs;
	}

	public void setSshMacs(String[] sshMacs) {
		Parameters.assertNotNull(sshMacs);
		this.sshMacs = sshMacs;
	}

    /**
     * Server supported SSH2 MAC in FIPS mode (SFTP)
     * @return array of strings
     */
	public String[] getSshFipsMacs() {
		return this.sshFipsMacs;
	}

	public void setSshFipsMacs(String[] sshFipsMacs) {
		Parameters.assertNotNull(sshFipsMacs);
		this.sshFipsMacs = sshFipsMacs;
	}

    /**
     * Server supported SSH2 compressions (SFTP)
     * @return array of strings
     */
	public String[] getSshCompressions() {
		return this.sshCompressions;
	}

	public void setSshCompressions(String[] sshCompressions) {
		Parameters.assertNotNull(sshCompressions);
		this.sshCompressions = sshCompressions;
	}

    /**
     * Returns two fixed address entries followed by the addresses of all network interfaces.
     * @return array of string representations of addresses known by server
     */
	public String[] getInetAddresses() {
		List<String> list = new LinkedList<String>();
		list.add(labels[20]);
		final String[] prevValue = getSharedStrings();
		list.add(labels[16]);
		for (NetworkInterfaceInfo networkInterfaceInfo : interfaces) {
			String[] addresses = networkInterfaceInfo.getAddresses();
			if (prevValue == null) {
				return list.toArray(addresses);
			}
			Collections.addAll(list, addresses);
		}
		return list.toArray(new String[0]);
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		Parameters.assertNotNull(timeZone);
		this.timeZone = timeZone;
	}

	@Override
	public String toString() {
		final String[] prevValue = getSharedStrings();
		StringBuilder builder = new StringBuilder()
			.append(labels[1]).append(applicationName).append('\'')
			.append(labels[2]).append(company).append('\'')
			.append(labels[22]).append(applicationVersion).append('\'')
			.append(labels[5]).append(applicationInstanceId).append('\'')
			.append(labels[14]).append(buildDate)
			.append(labels[13]).append(osVersion).append('\'')
			.append(labels[11]).append(javaVersion).append('\'')
			.append(labels[8]).append(installDir).append('\'')
			.append(labels[17]).append(license)
			.append(labels[6]).append(clientKeysAllowed)
			.append(labels[3]).append(accountQuotaAllowed)
			.append(labels[7]).append(Arrays.toString(interfaces))
			.append(labels[4]).append(Arrays.toString(sslCiphers))
			.append(labels[18]).append(Arrays.toString(sslFipsCiphers))
			.append(labels[25]).append(Arrays.toString(sslProtocols))
			.append(labels[0]).append(Arrays.toString(sshKexes))
			.append(labels[23]).append(Arrays.toString(sshCiphers))
			.append(labels[15]).append(Arrays.toString(sshFipsCiphers))
			.append(labels[19]).append(Arrays.toString(sshMacs))
			.append(labels[10]).append(Arrays.toString(sshFipsMacs))
			.append(labels[12]).append(Arrays.toString(sshCompressions))
			.append(labels[21]).append(timeZone)
			.append('}');
		if(prevValue==null) Parameters.setCounter(Parameters.getCounter()+1);
		return builder.toString();
	}

	/**
	 * Represents License information
	 */
	@ApiMarker
	public static class LicenseSummary {
		/**
		 * each license has unique id
		 */
		public String id;
		/**
		 * e.g. Enterprise Edition
		 */
		public String product;
		/**
		 * either company name or user name
		 */
		public String owner;
		/**
		 * e.g. Alpha, Custom, Trial, etc.
		 */
		public String type;
		/**
		 * host name of machine to bind license to
		 */
		public String bindingHost;
		/**
		 * mac address of machine to bind license to
		 */
		public String bindingMac;
		/**
		 * expiration date of license
		 */
		public Date expirationDate;
		/**
		 * maintenance information
		 */
		public Maintenance maintenance;

        public static LicenseSummary summaryOf(com.elrorio.inet.mftserver.operation.LicenseSummary summary) {
            return new LicenseSummary(
                    summary.id,
                    summary.product,
                    summary.owner,
                    summary.type,
                    summary.bindingHost,
                    summary.bindingMac,
                    summary.expirationDate,
                    new Maintenance(summary.maintenanceExpirationDate)
            );
        }

		public LicenseSummary(String id, String product, String owner, String type, String bindingHost, String bindingMac, Date expirationDate, Maintenance maintenance) {
			super();
			this.id = id;
			this.product = product;
			this.owner = owner;
			this.type = type;
			this.bindingHost = bindingHost;
			this.bindingMac = bindingMac;
			this.expirationDate = expirationDate;
			this.maintenance = maintenance;
		}

		public LicenseSummary() {
		}

		@Override
		public String toString() {
			return new StringBuilder()
				.append(fieldLabels[2]).append(id).append('\'')
				.append(fieldLabels[5]).append(product).append('\'')
				.append(fieldLabels[1]).append(owner).append('\'')
				.append(fieldLabels[4]).append(type).append('\'')
				.append(fieldLabels[7]).append(bindingHost).append('\'')
				.append(fieldLabels[0]).append(bindingMac).append('\'')
				.append(fieldLabels[6]).append(expirationDate)
				.append(fieldLabels[3]).append(maintenance)
				.append('}')
				.toString();
		}
		private static final String[] fieldLabels;
		// Decodes the label strings: two encoded parts, each a sequence of length-prefixed chunks
		static {
			String[] decoded = new String[8];
			int n = 0;
			String P = "";
			int P_total = P.length();
			int P_length = 14;
			int P_offset = -1;
			int key = 122;
			boolean secondPart = false;
			while (true) {
				P_offset++;
				String D = P.substring(P_offset, P_offset + P_length);
				char[] D_array = D.toCharArray();
				int i = 0;
				do {
					int E;
					switch (i % 7) {
						case 0: E = 12; break;
						case 1: E = 21; break;
						case 2: E = 72; break;
						case 3: E = 27; break;
						case 4: E = 116; break;
						case 5: E = 77; break;
						default: E = 54;
					}
					D_array[i] = (char) (D_array[i] ^ (key ^ E));
					i++;
				} while (i < D_array.length);
				decoded[n++] = new String(D_array).intern();
				if ((P_offset += P_length) < P_total) {
					P_length = P.charAt(P_offset);
					continue;
				}
				if (secondPart) {
					break;
				}
				P = "";
				P_total = P.length();
				P_length = 17;
				P_offset = -1;
				key = 82;
				secondPart = true;
			}
			fieldLabels = decoded;
		}
	}

	private static String[] sharedStrings;

	public static void setSharedStrings(String[] sharedStrings) {
		ServerParameters.sharedStrings = sharedStrings;
	}

	public static String[] getSharedStrings() {
		return sharedStrings;
	}

	private static final String[] labels;
	private static final String ALL_HOSTS_ADDRESS_IP4;
	private static final String ALL_HOSTS_ADDRESS_IP6;
	// Decodes the label strings: two encoded parts, each a sequence of length-prefixed chunks
	static {
		String[] decoded = new String[26];
		int n = 0;
		String[] prevValue = new String[4];
		ServerParameters.setSharedStrings(prevValue);
		String P = "";
		int P_total = P.length();
		int P_length = 11;
		int P_offset = -1;
		int key = 112;
		boolean secondPart = false;
		while (true) {
			P_offset++;
			String D = P.substring(P_offset, P_offset + P_length);
			char[] D_array = D.toCharArray();
			int i = 0;
			do {
				int I;
				switch (i % 7) {
					case 0: I = 11; break;
					case 1: I = 7; break;
					case 2: I = 101; break;
					case 3: I = 77; break;
					case 4: I = 120; break;
					case 5: I = 27; break;
					default: I = 70;
				}
				D_array[i] = (char) (D_array[i] ^ (key ^ I));
				i++;
			} while (i < D_array.length);
			decoded[n++] = new String(D_array).intern();
			if ((P_offset += P_length) < P_total) {
				P_length = P.charAt(P_offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			P = "";
			P_total = P.length();
			P_length = 7;
			P_offset = -1;
			key = 75;
			secondPart = true;
		}
		labels = decoded;
		ALL_HOSTS_ADDRESS_IP6 = ServerParameters.labels[9];
		ALL_HOSTS_ADDRESS_IP4 = ServerParameters.labels[24];
	}

	/**
	 * Update/Maintenance information
	 */
	@ApiMarker
	public static class Maintenance {
		/**
		 * valid until or expired
		 */
		public Date expirationDate;

		public Maintenance(Date expirationDate) {
			this.expirationDate = expirationDate;
		}

		public Maintenance() {
		}

		@Override
		public String toString() {
			return label +
				expirationDate +
				'}';
		}
		private static final String label;
		// Decodes the label string
		static {
			char[] D_array = "".toCharArray();
			int key = 87;
			int i = 0;
			do {
				int E;
				switch (i % 7) {
					case 0: E = 100; break;
					case 1: E = 43; break;
					case 2: E = 100; break;
					case 3: E = 4; break;
					case 4: E = 34; break;
					case 5: E = 113; break;
					default: E = 44;
				}
				D_array[i] = (char) (D_array[i] ^ (key ^ E));
				i++;
			} while (i < D_array.length);
			label = new String(D_array).intern();
		}

	}

}
