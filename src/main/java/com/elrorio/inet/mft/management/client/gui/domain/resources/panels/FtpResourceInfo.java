package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntry;
import com.elrorio.inet.mft.resources.FtpResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class FtpResourceInfo implements ResourceEntry
{
	private final FtpResourceDescriptor descriptor;
	private static final String passiveValue = xorDecode(xorKeyChars(""));

	public FtpResourceInfo(FtpResourceDescriptor descriptor)
	{
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public String getName()
	{
		return descriptor.getName();
	}

	public String getHost()
	{
		return descriptor.getHost();
	}

	public String getPort()
	{
		return Integer.toString(descriptor.getPort());
	}

	public String getConnectionType()
	{
		return descriptor.getConnectionType();
	}

	public String getUsername()
	{
		return descriptor.getUsername();
	}

	public String getPassiveMode()
	{
		return descriptor.getPassive() ? passiveValue : "";
	}

	public ResourceDescriptor getDescriptor() {
		return descriptor;
	}


	private static char[] xorKeyChars(String str) {
		char[] xorKey = str.toCharArray();
		if (xorKey.length < 2) {
			xorKey[0] ^= 0x43;
		}

		return xorKey;
	}

	private static String xorDecode(char[] enc) {
		char[] dec = enc;
		for (int i = 0, len = dec.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					dec[i] ^= 0x57;
					break;
				case 1:
					dec[i] ^= 0x6d;
					break;
				case 2:
					dec[i] ^= 0x58;
					break;
				case 3:
					dec[i] ^= 0x26;
					break;
				default:
					dec[i] ^= 0x43;
			}
		}

		return new String(dec).intern();
	}
}
