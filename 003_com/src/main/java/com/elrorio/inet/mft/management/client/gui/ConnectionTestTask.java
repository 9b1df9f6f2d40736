package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ConnectionTester;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ConnectionTestTask
		extends BackgroundTask2
{

	private static final String titleKey;

	public ConnectionTestTask(EventContext context, String host, String port)
	{
		super(context, (new StringResource(context, titleKey)).toString(), new ConnectionTester(context, host, port));
	}

	public void runAndAssert()
			throws Throwable
	{
		start();
		assertSuccess();
	}

	static
	{
		titleKey = decode(toXorChars(""));
	}

	private static char[] toXorChars(String data)
	{
		char chars[] = data.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x44;
		return chars;
	}

	private static String decode(char chars[])
	{
		int temp = chars.length;
		for (int i = 0; i < temp; i++)
		{
			char cVar = (char) (chars[i] ^ rotate(i));
			chars[i] = cVar;
		}

		String decoded = new String(chars);
		return decoded.intern();
	}

	private static char rotate(int i)
	{
		switch (i % 5)
		{
		case 0: // '\0'
			return '\034';

		case 1: // '\001'
			return 'x';

		case 2: // '\002'
			return 'l';

		case 3: // '\003'
			return '<';

		default:
			return 'D';
		}
	}
}
