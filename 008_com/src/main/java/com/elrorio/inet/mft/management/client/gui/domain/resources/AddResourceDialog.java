package com.elrorio.inet.mft.management.client.gui.domain.resources;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;
import com.elrorio.util.gui.windows.StandardDialog;
import com.elrorio.util.resources.ResourceDescriptor;

final class AddResourceDialog extends StandardDialog
{
	private final static String titleKey;

	public AddResourceDialog(EventContext context)
	{
		super(Registry.getFrame(), new StringResource(context, titleKey).toString(), new ResourceCreationPanel(context, true), context);
		packed = false;
		setSize(470, 600);
	}

	public ResourceDescriptor getResultDescriptor()
	{
		return ((ResourceCreationPanel)getContent()).getResultDescriptor();
	}

	private static char[] prepare(String value)
	{
		char[] characters = value.toCharArray();
		if (characters.length < 2)
			characters[0] ^= 0x4f;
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
					mask = 80;
					break;

				case 1:
					mask = 28;
					break;

				case 2:
					mask = 34;
					break;

				case 3:
					mask = 59;
					break;

				default:
					mask = 79;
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
