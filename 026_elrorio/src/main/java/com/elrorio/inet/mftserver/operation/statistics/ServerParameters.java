package com.elrorio.inet.mftserver.operation.statistics;

import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

@ComponentAnnotation

public class ServerParameters {
	
	private static final String ALL_HOSTS_ADDRESS_IP4;
	private static final String ALL_HOSTS_ADDRESS_IP6;
	
	public String applicationName;
	public String company;
	
	private String applicationVersion;
	private String applicationInstanceId;
	private Date buildDate;
	private String osVersion;
	private String javaVersion;
	private String installDir;
	private LicenseSummary license;
	private boolean clientKeysAllowed;
	private boolean accountQuotaAllowed;
	private NetworkInterfaceInfo[] interfaces;
	private String[] sslCiphers;
	private String[] sslFipsCiphers;
	private String[] sslProtocols;
	private String[] sshKexes;
	private String[] sshCiphers;
	private String[] sshFipsCiphers;
	private String[] sshMacs;
	private String[] sshFipsMacs;
	private String[] sshCompressions;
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

	public String[] getSslCiphers() {
		return this.sslCiphers;
	}

	public void setSslCiphers(String[] sslCiphers) {
		Parameters.assertNotNull(sslCiphers);
		this.sslCiphers = sslCiphers;
	}

	public String[] getSslFipsCiphers() {
		return this.sslFipsCiphers;
	}

	public void setSslFipsCiphers(String[] sslFipsCiphers) {
		Parameters.assertNotNull(sslFipsCiphers);
		this.sslFipsCiphers = sslFipsCiphers;
	}

	public String[] getSslProtocols() {
		return this.sslProtocols;
	}

	public void setSslProtocols(String[] sslProtocols) {
		Parameters.assertNotNull(sslProtocols);
		this.sslProtocols = sslProtocols;
	}

	public String[] getSshKexes() {
		return this.sshKexes;
	}

	public void setSshKexes(String[] sshKexes) {
		Parameters.assertNotNull(sshKexes);
		this.sshKexes = sshKexes;
	}

	public String[] getSshCiphers() {
		return this.sshCiphers;
	}

	public void setSshCiphers(String[] sshCiphers) {
		Parameters.assertNotNull(sshCiphers);
		this.sshCiphers = sshCiphers;
	}

	public String[] getSshFipsCiphers() {
		return this.sshFipsCiphers;
	}

	public void setSshFipsCiphers(String[] sshFipsCiphers) {
		Parameters.assertNotNull(sshFipsCiphers);
		this.sshFipsCiphers = sshFipsCiphers;
	}

	public String[] getSshMacs() {
		return this.sshMacs;
	}

	public void setSshMacs(String[] sshMacs) {
		Parameters.assertNotNull(sshMacs);
		this.sshMacs = sshMacs;
	}

	public String[] getSshFipsMacs() {
		return this.sshFipsMacs;
	}

	public void setSshFipsMacs(String[] sshFipsMacs) {
		Parameters.assertNotNull(sshFipsMacs);
		this.sshFipsMacs = sshFipsMacs;
	}

	public String[] getSshCompressions() {
		return this.sshCompressions;
	}

	public void setSshCompressions(String[] sshCompressions) {
		Parameters.assertNotNull(sshCompressions);
		this.sshCompressions = sshCompressions;
	}

	public String[] getInetAddresses() {
		List list = new LinkedList();
		list.add(labels[2]);
		list.add(labels[18]);
		NetworkInterfaceInfo[] interfaces = this.interfaces;
		String marker = getDefaultValue();

		for (NetworkInterfaceInfo info : interfaces) {
			String[] addresses = info.getAddresses();
			if (marker != null) {
				return (String[]) list.toArray(addresses);
			}
			Collections.addAll(list, addresses);
		}

		return (String[]) list.toArray(new String[0]);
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
		String marker = getDefaultValue();
		StringBuilder sb = (new StringBuilder()).append(labels[16]).append(this.applicationName).append('\'').append(labels[14]).append(this.company).append('\'').append(labels[25]).append(this.applicationVersion).append('\'').append(labels[17]).append(this.applicationInstanceId).append('\'').append(labels[19]).append(this.buildDate).append(labels[0]).append(this.osVersion).append('\'').append(labels[11]).append(this.javaVersion).append('\'').append(labels[8]).append(this.installDir).append('\'').append(labels[23]).append(this.license).append(labels[3]).append(this.clientKeysAllowed).append(labels[4]).append(this.accountQuotaAllowed).append(labels[9]).append(Arrays.toString(this.interfaces)).append(labels[7]).append(Arrays.toString(this.sslCiphers)).append(labels[22]).append(Arrays.toString(this.sslFipsCiphers)).append(labels[5]).append(Arrays.toString(this.sslProtocols)).append(labels[15]).append(Arrays.toString(this.sshKexes)).append(labels[10]).append(Arrays.toString(this.sshCiphers)).append(labels[6]).append(Arrays.toString(this.sshFipsCiphers)).append(labels[1]).append(Arrays.toString(this.sshMacs)).append(labels[13]).append(Arrays.toString(this.sshFipsMacs)).append(labels[20]).append(Arrays.toString(this.sshCompressions)).append(labels[24]).append(this.timeZone).append('}');
		String result = sb.toString();
		if (marker != null) {
			Parameters.setFlags(new String[5]);
		}
		return result;
	}

	private static String defaultValue;

	public static void setDefaultValue(String value) {
		defaultValue = value;
	}

	public static String getDefaultValue() {
		return defaultValue;
	}

	private static final String[] labels;

	// Decodes the packed label strings: each segment is XOR-ed with a per-part mask and a 7-entry key
	static {
		String[] labelsTemp = new String[26];
		int stringIndex = 0;
		String packed = "";
		int packedLength = packed.length();
		setDefaultValue(null);
		int segmentLength = 13;
		int position = -1;
		int mask = 68;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 125;
						break;
					case 1:
						key = 118;
						break;
					case 2:
						key = 85;
						break;
					case 3:
						key = 103;
						break;
					case 4:
						key = 92;
						break;
					case 5:
						key = 127;
						break;
					default:
						key = 105;
						break;
				}
				chars[index] = (char) (chars[index] ^ (mask ^ key));
				index++;
			} while (index < chars.length);

			labelsTemp[stringIndex++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 11;
			position = -1;
			mask = 38;
			secondPart = true;
		}
		labels = labelsTemp;
		ALL_HOSTS_ADDRESS_IP4 = labels[12];
		ALL_HOSTS_ADDRESS_IP6 = labels[21];
	}

	@ComponentAnnotation

	public static class Maintenance {
		public Date expirationDate;

		public Maintenance(Date expirationDate) {
			this.expirationDate = expirationDate;
		}

		public Maintenance() {
		}

		@Override
		public String toString() {
			return (new StringBuilder()).append(expirationPrefix).append(this.expirationDate).append('}').toString();
		}

		private static final String expirationPrefix;

		// Decodes the prefix string with a fixed mask and a 7-entry key
		static {
			char[] chars = "".toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 47;
						break;
					case 2:
						key = 4;
						break;
					case 3:
						key = 29;
						break;
					case 4:
						key = 68;
						break;
					case 5:
						key = 120;
						break;
					default:
						key = 41;
						break;
				}
				chars[index] = (char) (chars[index] ^ (104 ^ key));
				index++;
			} while (index < chars.length);
			expirationPrefix = new String(chars).intern();
		}
	}

	@ComponentAnnotation

	public static class LicenseSummary {
		public String id;
		public String product;
		public String owner;
		public String type;
		public String bindingHost;
		public String bindingMac;
		public Date expirationDate;
		public Maintenance maintenance;
		public String supportLevel;

		public static LicenseSummary summaryOf(com.elrorio.inet.mftserver.operation.LicenseSummary licenseSummary) {
			return new LicenseSummary(licenseSummary.id, licenseSummary.product, licenseSummary.owner, licenseSummary.type, licenseSummary.bindingHost, licenseSummary.bindingMac, licenseSummary.expirationDate, new Maintenance(licenseSummary.maintenanceExpirationDate), licenseSummary.supportLevel);
		}

		public LicenseSummary(String id, String product, String owner, String type, String bindingHost, String bindingMac, Date expirationDate, Maintenance maintenance, String supportLevel) {
			this.id = id;
			this.product = product;
			this.owner = owner;
			this.type = type;
			this.bindingHost = bindingHost;
			this.bindingMac = bindingMac;
			this.expirationDate = expirationDate;
			this.maintenance = maintenance;
			this.supportLevel = supportLevel;
		}

		public LicenseSummary() {
		}

		@Override
		public String toString() {
			StringBuilder sb = (new StringBuilder()).append(labels[0]).append(this.id).append('\'').append(labels[7]).append(this.product).append('\'').append(labels[6]).append(this.owner).append('\'').append(labels[3]).append(this.type).append('\'').append(labels[1]).append(this.bindingHost).append('\'').append(labels[5]).append(this.bindingMac).append('\'').append(labels[8]).append(this.expirationDate).append(labels[2]).append(this.maintenance).append(labels[4]).append(this.supportLevel).append('\'').append('}');
			return sb.toString();
		}

		private static final String[] labels;

		// Decodes the packed label strings: each segment is XOR-ed with a per-part mask and a 7-entry key
		static {
			String[] labelsTemp = new String[9];
			int stringIndex = 0;
			String packed = "";
			int packedLength = packed.length();
			int segmentLength = 20;
			int position = -1;
			int mask = 106;
			boolean secondPart = false;
			while (true) {
				position++;
				char[] chars = packed.substring(position, position + segmentLength).toCharArray();
				int index = 0;
				do {
					int key;
					switch (index % 7) {
						case 0:
							key = 111;
							break;
						case 1:
							key = 8;
							break;
						case 2:
							key = 87;
							break;
						case 3:
							key = 73;
							break;
						case 4:
							key = 88;
							break;
						case 5:
							key = 114;
							break;
						default:
							key = 42;
							break;
					}
					chars[index] = (char) (chars[index] ^ (mask ^ key));
					index++;
				} while (index < chars.length);

				labelsTemp[stringIndex++] = new String(chars).intern();
				position += segmentLength;
				if (position < packedLength) {
					segmentLength = packed.charAt(position);
					continue;
				}
				if (secondPart) {
					break;
				}
				packed = "";
				packedLength = packed.length();
				segmentLength = 11;
				position = -1;
				mask = 52;
				secondPart = true;
			}
			labels = labelsTemp;
		}
	}
}
