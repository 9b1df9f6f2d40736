package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.inet.mft.management.ListTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class ListTaskAction extends ManagementTask {
	private static final String resourceKey = xorDecode(toKeyChars(""));

	public ListTaskAction(EventContext context, String parameter) {
		super(context, new StringResource(context, resourceKey).toString(), new ListTask(context, parameter));
	}
	public ListTaskAction runTask() throws Throwable {
		start();
		assertSuccess();
		return this;
	}
	private static char[] toKeyChars(String in) {
	char[] chars = in.toCharArray();
	if (chars.length < 2) {
	chars[0] ^= 0x3e;
	}
	return chars;
	}
	// XOR-decodes the characters with a repeating five-value key.
	private static String xorDecode(char[] in) {
	for (int i = 0, length = in.length; i < length; i++) {
	int xorKey;
	switch (i % 5) {
	case 0: xorKey = 3; break;
	case 1: xorKey = 97; break;
	case 2: xorKey = 24; break;
	case 3: xorKey = 28; break;
	default: xorKey = 62;
	}
	in[i] = (char)(in[i] ^ xorKey);
	}
	return new String(in).intern();
	}
}
