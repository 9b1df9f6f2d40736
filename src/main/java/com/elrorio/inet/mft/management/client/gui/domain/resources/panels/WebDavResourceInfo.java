package com.elrorio.inet.mft.management.client.gui.domain.resources.panels;

import com.elrorio.inet.mft.management.client.gui.domain.resources.ResourceEntry;
import com.elrorio.inet.mft.resources.WebDavResourceDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.resources.ResourceDescriptor;

class WebDavResourceInfo implements ResourceEntry
{
	private final WebDavResourceDescriptor descriptor;
	private static final String connectionType = xorDecode(xorKeyChars(""));

	public WebDavResourceInfo(WebDavResourceDescriptor descriptor)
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
		return connectionType;
	}

	public String getUsername()
	{
		return descriptor.getUsername();
	}

	public String getPassiveMode()
	{
		return "";
	}

	public ResourceDescriptor getDescriptor() {
		return descriptor;
	}

	private static char[] xorKeyChars(String str) {
		char[] xorKey = str.toCharArray();
		if (xorKey.length < 2) {
			xorKey[0] ^= 0x6a;
		}

		return xorKey;
	}

	private static String xorDecode(char[] enc) {
		char[] dec = enc;
		for (int i = 0, len = dec.length; i < len; i++) {
			switch (i % 5) {
				case 0:
					dec[i] ^= 0x4c;
					break;
				case 1:
					dec[i] ^= 0x6f;
					break;
				case 2:
					dec[i] ^= 0x3c;
					break;
				case 3:
					dec[i] ^= 0x6e;
					break;
				default:
					dec[i] ^= 0x6a;
			}
		}

		return new String(dec).intern();
	}
}
