package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DirectoryMonitorRequest implements Request<ConfigurationRequestHandler> {

	private final String name;
	private final DirectoryMonitor monitor;
	private static final String[] text = new String []{
		decodeText(decodeInput( "")), decodeText(decodeInput( ""))};

	public DirectoryMonitorRequest(String name, DirectoryMonitor directoryMonitor) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(directoryMonitor);
		this.monitor = directoryMonitor;
	}

	public boolean accept(ConfigurationRequestHandler configurationRequestHandler, EventContext context) throws Request.RequestException {
		configurationRequestHandler.process(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return this.name;
	}

	public DirectoryMonitor getMonitor() {
		return this.monitor;
	}

	@Override
	public String toString() {
		return text[0] + this.name + '\'' + text[1] + this.monitor + '}';
	}

	// Decodes the obfuscated string constants.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 107;
		}
		return chars;
	}

	private static String decodeText(char[] chars) {
		int length = chars.length;
		int index = 0;

		while(length > index) {
			char current = chars[index];
			byte key;
			switch(index % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 127;
				break;
			case 3:
				key = 26;
				break;
			default:
				key = 107;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
