package com.elrorio.inet.mft.management.client.gui.domain;

import com.elrorio.inet.mft.management.client.gui.common.ServiceTask;
import com.elrorio.inet.mft.management.descriptors.DomainDescriptor;
import com.elrorio.inet.mft.management.DomainStarter;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

public final class DomainTask
extends ServiceTask
{

	private static final String title = get("");
	
	public DomainTask(EventContext context, DomainDescriptor descriptor) {
		super(context, new StringResource(context, title).toString(), new DomainStarter(context, descriptor));
	}
	
	public void startAndAssert()
	throws Throwable
	{
		start();
		assertSuccess();
	}

	private static String get(String code) {
		char[] ret = toCodeChars(code);
		for (int i = 0, n = ret.length; i < n; i++) {
			char orc = ret[i];
			int best = 0x78;
			switch (i % 5) {
				case 0:
					best = 0x21;
					break;
				case 1:
					best = 0x32;
					break;
				case 2:
					best = 5;
					break;
				case 3:
					best = 0x47;
					break;
			}
			int obf = orc ^ best;
			ret[i] = (char) obf;
		}
		return new String(ret).intern();
	}

	private static char[] toCodeChars(String input) {
		char[] ret = input.toCharArray();
		if (ret.length < 2) {
			ret[0] = (char) (ret[0] ^ 0x78);
		}
		return ret;
	}
	
}
