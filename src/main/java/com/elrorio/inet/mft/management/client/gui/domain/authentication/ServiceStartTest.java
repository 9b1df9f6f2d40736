package com.elrorio.inet.mft.management.client.gui.domain.authentication;

import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.management.UpdateServiceTask;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class ServiceStartTest extends ServiceTask {

	private static final String TITLE = decode(toChars(""));


	public ServiceStartTest(EventContext eventContext, String domainName, ServiceDescriptor before, ServiceDescriptor after) {
		super(eventContext, new StringResource(eventContext, TITLE).toString(), new UpdateServiceTask(eventContext, domainName, before, after, true));
	}

	public void runTest() throws Throwable {
		start();
		assertSuccess();
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	// Restores a masked string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 66;
				break;
			case 2:
				key = 49;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 91;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
