package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

import java.util.Arrays;

public class DirectoryMonitorArrayRequest implements Request<NoResultRequestHandler> {

	private DirectoryMonitor[] monitors;
	private static final String STRING = decode(toChars(""));

	@Override public boolean accept(NoResultRequestHandler requestHandler, EventContext eventContext) {
		requestHandler.handle(this, eventContext);
		return true;
	}

	@Override public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public DirectoryMonitor[] getMonitors() {
		return monitors;
	}

	public void setMonitors(DirectoryMonitor[] monitors) {
		Assert.notNull(monitors);
		this.monitors = monitors;
	}

	@Override public String toString() {
		return STRING + Arrays.toString(monitors) +
				'}';
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1a;
		}
		return chars;
	}

	// Decodes an obfuscated string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 4;
					break;
				default:
					key = 26;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
