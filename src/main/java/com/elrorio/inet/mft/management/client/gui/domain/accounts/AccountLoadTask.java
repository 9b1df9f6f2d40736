package com.elrorio.inet.mft.management.client.gui.domain.accounts;

import com.elrorio.inet.mft.management.DeleteAccount;
import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class AccountLoadTask extends ServiceTask {
    private static final String taskName = decodeString(toXorChars(""));

    public AccountLoadTask(EventContext context, String domainName, String accountName) {
        super(context, new StringResource(context, taskName).toString(), new DeleteAccount(context, domainName, accountName));
    }

    public void runOperation() throws Throwable {
        start();
        assertSuccess();
    }

    private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
	    if (chars.length < 2)
	      chars[0] = (char)(chars[0] ^ 0x34);
	    return chars;
	  }

	// XOR-decodes a string constant with a five-character key
	private static String decodeString(char[] chars) {
	    char[] xorChars = chars;
	    for (int i = 0, length = xorChars.length; i < length; i++)
	      xorChars[i] ^= "[>[14".charAt(i % 5);
	    return (new String(xorChars)).intern();
	  }
}
