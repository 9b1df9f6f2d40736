package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.KickUserTask;
import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class AccountSaveTask extends ServiceTask {
    private static final String taskName = decodeString(toXorChars(""));

    public AccountSaveTask(EventContext context, String userName, String login, boolean remote) {
        super(context, new StringResource(context, taskName).toString(), new KickUserTask(context, userName, login, remote));
    }

    public void runOperation() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
	    if (chars.length < 2)
	      chars[0] = (char)(chars[0] ^ 0x5D);
	    return chars;
	  }

	// XOR-decodes a string constant with a five-character key
	private static String decodeString(char[] chars) {
	    char[] xorChars = chars;
	    for (int i = 0, length = xorChars.length; i < length; i++)
	      xorChars[i] ^= "@`zu]".charAt(i % 5);
	    return (new String(xorChars)).intern();
	  }
}
