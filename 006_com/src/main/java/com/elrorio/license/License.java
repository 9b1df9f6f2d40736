package com.elrorio.license;

import com.elrorio.util.Parameters;
import com.elrorio.util.HexCodec;
import com.elrorio.util.TextUtil;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class License
{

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

	private static final String[] strings;

	static
	{
		String[] decoded = new String[16];
		int count = unpack("", 14, 124, decoded, 0);
		unpack("", 15, 68, decoded, count);
		strings = decoded;
	}

	// Each chunk after the first is prefixed with its length.
	private static int unpack(String packed, int firstLength, int key, String[] target, int index)
	{
		int length = firstLength;
		int offset = 0;
		while (true)
		{
			target[index++] = decode(packed.substring(offset, offset + length), key);
			offset += length;
			if (offset >= packed.length())
				return index;
			length = packed.charAt(offset);
			offset++;
		}
	}

	private static String decode(String text, int key)
	{
		char[] chars = text.toCharArray();
		int position = 0;
		do
		{
			int mask;
			switch (position % 7)
			{
				case 0:
					mask = 62;
					break;
				case 1:
					mask = 31;
					break;
				case 2:
					mask = 100;
					break;
				case 3:
					mask = 32;
					break;
				case 4:
					mask = 39;
					break;
				case 5:
					mask = 70;
					break;
				default:
					mask = 43;
					break;
			}
			chars[position] = (char) (chars[position] ^ (key ^ mask));
			position++;
		}
		while (position < chars.length);
		return new String(chars).intern();
	}

	public static License create(
			String licenseId,
			String product,
			String productVersion,
			String licenseType,
			String owner,
			String bindingHost,
			String bindingMac,
			Long expirationDate,
			Long maintenanceExpirationDate
	)
	{
		String hostMacAddress = hostMacAddresses();
		String hostOperatingSystem = String
				.format(strings[7], System.getProperty(strings[8]), System.getProperty(strings[12]),
						System.getProperty(strings[11]));

		return new License(
				licenseId, product, productVersion, licenseType, owner, bindingHost, bindingMac, expirationDate,
				maintenanceExpirationDate, hostMacAddress, hostOperatingSystem
		);
	}

	private static String hostMacAddresses()
	{
		try
		{
			Set<String> macAddressParts = new HashSet<String>();

			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements())
			{
				NetworkInterface networkInterface = networkInterfaces.nextElement();

				byte[] macAddressBytes = networkInterface.getHardwareAddress();
				if (macAddressBytes != null && macAddressBytes.length > 0)
					macAddressParts.add(HexCodec.toHex(macAddressBytes, "").toUpperCase(Locale.ENGLISH));
			}

			return TextUtil.joinIterable(strings[1], macAddressParts);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public License(String licenseId, String product, String productVersion, String licenseType, String owner,
			String bindingHost, String bindingMac, Long expirationDate, Long maintenanceExpirationDate,
			String hostMacAddress, String hostOperatingSystem)
	{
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
	public String toString()
	{
		return strings[10] + licenseId + '\'' +
				strings[13] + product + '\'' +
				strings[15] + productVersion + '\'' +
				strings[14] + licenseType + '\'' +
				strings[4] + owner + '\'' +
				strings[2] + bindingHost + '\'' +
				strings[0] + bindingMac + '\'' +
				strings[9] + expirationDate +
				strings[3] + maintenanceExpirationDate +
				strings[6] + hostMacAddress + '\'' +
				strings[5] + hostOperatingSystem + '\'' +
				'}';
	}
}
