package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class PathOptionCommandBase extends Command {

	private final String path;
	private final String options;
	private static final String strings =
			decodeString(prepareChars(""));

	public PathOptionCommandBase(ConnectionContext context, String path, String options) {
		super(context);
		Assert.isValidString(path);
		this.path = path;
		Assert.isValidString(options);
		this.options = options;
	}

	public String getPath() {
		return path;
	}

	public String getOptions() {
		return options;
	}

	@Override
	public String getName() {
		return strings;
	}

	@Override
	public String getParametersString() {
		return "";
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((PathOptionCommandBaseListener) eventHandler).onPathOptionCommandBase(this);
	}

	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= '?';
		return chars;
	}

	// XORs every char with a repeating five-char key
	private static String decodeString(char[] data) {
		char[] result = data;
		for (int i = 0, length = result.length; i < length; i++)
			result[i] ^= new char[] { '\002', 'J', 'r', 'A', '?' }[i % 5];
		return new String(result).intern();
	}
}
