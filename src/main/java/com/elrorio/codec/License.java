package com.elrorio.codec;

import com.elrorio.util.HexByteFormatter;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class License {

	public final String licenseId;
	public final String product;
	public final String productVersion;
	public final String licenseType;
	public final String owner;
	public final String bindingHost;
	public final String bindingMac;
	public final Long expirationDate;
	public final Long maintenanceExpirationDate;
	public final String hostMacAddress;
	public final String hostOperatingSystem;

	public static License create(
		String licenseId,
		String product,
		String productVersion,
		String licenseType,
		String owner,
		String bindingHost,
		String bindingMac,
		Long expirationDate,
		Long maintenanceExpirationDate) {
		String macAddresses = collectMacAddresses();
		String[] strings = License.strings;
		String hostOperatingSystem = String.format(strings[14], System.getProperty(strings[7]), System.getProperty(strings[5]), System.getProperty(strings[8]));

		return new License(
			licenseId,
			product,
			productVersion,
			licenseType,
			owner,
			bindingHost,
			bindingMac,
			expirationDate,
			maintenanceExpirationDate,
			macAddresses,
			hostOperatingSystem
		);
	}

	private static String collectMacAddresses() {
		String[] stringTable = getStringTable();
		try {
			Set<String> macAddresses = new HashSet<>();

			for (Enumeration<NetworkInterface> enm = NetworkInterface.getNetworkInterfaces(); enm.hasMoreElements(); ) {
				NetworkInterface networkInterface = enm.nextElement();
				byte[] hardwareAddress = networkInterface.getHardwareAddress();

				if (hardwareAddress != null && hardwareAddress.length > 0) {
					macAddresses.add(
						HexByteFormatter.toHex(hardwareAddress, "").toUpperCase(Locale.ENGLISH)
					);
				}
				if (stringTable != null) {
					break;
				}
			}

			return StringUtils.join(strings[2], macAddresses);
		} catch (Exception ex) {
			return "";
		}
	}

	public License(String licenseId, String product, String productVersion, String licenseType, String owner, String bindingHost, String bindingMac, Long expirationDate, Long maintenanceExpirationDate, String hostMacAddress, String hostOperatingSystem) {
		Parameters.assertNotNull(licenseId);
		this.licenseId = licenseId;
		Parameters.assertNotNull(product);
		this.product = product;
		Parameters.assertNotNull(productVersion);
		this.productVersion = productVersion;
		Parameters.assertNotNull(licenseType);
		this.licenseType = licenseType;
		Parameters.assertNotNull(owner);
		this.owner = owner;
		this.bindingHost = bindingHost;
		this.bindingMac = bindingMac;
		this.expirationDate = expirationDate;
		this.maintenanceExpirationDate = maintenanceExpirationDate;
		Parameters.assertNotNull(hostMacAddress);
		this.hostMacAddress = hostMacAddress;
		Parameters.assertNotNull(hostOperatingSystem);
		this.hostOperatingSystem = hostOperatingSystem;
	}

	@Override
	public String toString() {
		String[] stringTable = getStringTable();
		String[] strings = License.strings;
		String text = strings[4] + licenseId + '\'' +
			strings[13] + product + '\'' +
			strings[10] + productVersion + '\'' +
			strings[15] + licenseType + '\'' +
			strings[11] + owner + '\'' +
			strings[9] + bindingHost + '\'' +
			strings[3] + bindingMac + '\'' +
			strings[6] + expirationDate +
			strings[0] + maintenanceExpirationDate +
			strings[1] + hostMacAddress + '\'' +
			strings[12] + hostOperatingSystem + '\'' +
			'}';
		if (stringTable != null) {
			Parameters.setFlags(new int[3]);
		}
		return text;
	}

	private static String[] stringTable;
	private static final String[] strings;

	// the string constants are stored XOR-masked and decoded once here
	static {
		String[] decoded = new String[16];
		int count = 0;
		String packed = "";
		int packedLength = ""
				.length();
		char segmentLength = '\u001c';
		setStringTable(null);
		int offset = -1;
		int key = 106;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 23;
						break;
					case 1:
						mask = 46;
						break;
					case 2:
						mask = 118;
						break;
					case 3:
						mask = 86;
						break;
					case 4:
						mask = 66;
						break;
					case 5:
						mask = 102;
						break;
					default:
						mask = 85;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += segmentLength) < packedLength) {
				segmentLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = ""
					.length();
			segmentLength = '\b';
			offset = -1;
			key = 53;
			secondPart = true;
		}
		strings = decoded;
	}

	public static void setStringTable(final String[] stringTable) {
		License.stringTable = stringTable;
	}

	public static String[] getStringTable() {
		return stringTable;
	}

}
