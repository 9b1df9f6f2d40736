package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ManagementTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ProgressTaskRunner extends ContextLongTask
{

    public ProgressTaskRunner(EventContext context, String name)
    {
        super(context, (new StringResource(context, titleKey)).toString(), new ManagementTask(context, name));
    }

    public void runToCompletion()
        throws Throwable
    {
        start();
        assertSuccess();
    }

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 32;
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String xorDecode(char[] a) {
		for (int i = 0, len = a.length; i < len; ++i) {
			int mask;
			switch (i % 5) {
				case 0: mask = 55; break;
				case 1: mask = 102; break;
				case 2: mask = 31; break;
				case 3: mask = 97; break;
				default: mask = 32; break;
			}
			a[i] ^= mask;
		}
		return new String(a).intern();
	}
	
    private static final String titleKey = xorDecode( toXorChars("") );
}
