package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.mft.management.ResourceRemovalRequest;
import com.elrorio.inet.mft.management.client.gui.common.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class DeleteResourceTask extends ManagementTask
{
	private final static String titleKey;

	public DeleteResourceTask(EventContext context, String serverId, String name)
	{
		super(context, new StringResource(context, titleKey).toString(), new ResourceRemovalRequest(context, serverId, name));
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
			characters[0] ^= 0x4a;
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
					mask = 0x03;
					break;

				case 1:
					mask = 0x51;
					break;

				case 2:
					mask = 0x22;
					break;

				case 3:
					mask = 0x06;
					break;

				default:
					mask = 0x4a;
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
