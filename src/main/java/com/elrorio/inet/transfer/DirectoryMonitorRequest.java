package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class DirectoryMonitorRequest implements Request<DirectoryMonitorRequestHandler> {

	private final String name;
	private final DirectoryMonitor monitor;
	private static final String[] STRINGS = {decode(toChars("")),
			decode(toChars(""))};


	public DirectoryMonitorRequest(String name, DirectoryMonitor monitor) {

		Assert.notNull(name);
		this.name = name;

		Assert.notNull(monitor);
		this.monitor = monitor;
	}

	@Override public boolean accept(DirectoryMonitorRequestHandler directoryMonitorRequestHandler, EventContext eventContext) throws RequestException {

		directoryMonitorRequestHandler.handle(this, eventContext);
		return true;
	}

	@Override public void onNotHandled() throws RequestException {

		throw new RequestNotHandledException(this);
	}

	public String getName() {

		return name;
	}

	public DirectoryMonitor getMonitor() {

		return monitor;
	}

	@Override public String toString() {

		return STRINGS[0] + name + '\'' +
				STRINGS[1] + monitor +
				'}';
	}

	private static char[] toChars(String s) {

		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x57;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {

		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 87;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
