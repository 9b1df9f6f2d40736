package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.StoreReverseProxyTask;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.resources.ResourceDescriptor;

final class EditResourceTask extends ManagementTask
{
	private final static String titleKey;

	public EditResourceTask(EventContext context, String serverId, ResourceDescriptor resource)
	{
		super(context, new StringResource(context, titleKey).toString(), new StoreReverseProxyTask(context, serverId, resource));
	}

	public void execute() throws Throwable
	{
		start();
		assertSuccess();
	}

	private static char[] prepare(String value)
	{
		char[] characters = value.toCharArray();
		if (characters.length < 2)
			characters[0] ^= 0x29;
		return characters;
	}

	private static String decode(char[] characters)
	{
		int length = characters.length;
		char[] encoded = characters;
		for (int i = 0; i < length; i++)
		{
			char c = encoded[i];
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 0x4a;
					break;

				case 1:
					mask = 0x37;
					break;

				case 2:
					mask = 0x5c;
					break;

				case 3:
					mask = 0x71;
					break;

				default:
					mask = 0x29;
					break;
			}
			encoded[i] = (char)(c ^ mask);
		}
		return new String(encoded).intern();
	}

	static
	{
		titleKey = decode(prepare(""));
	}
}
