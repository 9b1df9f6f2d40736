package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class PathOptionCommand extends Command {

	private final String path;
	private final String options;
	private static final String[] strings =
			new String[] { decodeString(prepareChars("")), decodeString(prepareChars("")),
					decodeString(prepareChars("")) };

	public PathOptionCommand(ConnectionContext context, String options, String path) {
		super(context);
		Assert.notNull(path);
		this.path = path;
		Assert.notNull(options);
		this.options = options;
	}

	public PathOptionCommand(ConnectionContext context, String options) {
		this(context, options, "");
	}

	public String getPath() {
		return path;
	}

	public String getOptions() {
		return options;
	}

	@Override
	public String getName() {
		return strings[2];
	}

	@Override
	public String getParametersString() {
		return strings[1] + path + strings[0] + options;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((CommandHandlerRegistry) eventHandler).onPathOptionCommand(this);
	}

	private static char[] prepareChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 'q';
		return chars;
	}

	// XORs every char with a repeating five-char key
	private static String decodeString(char[] data) {
		char[] result = data;
		for (int i = 0, length = result.length; i < length; i++)
			result[i] ^= new char[] { '*', 'h', ';', 'V', 'q' }[i % 5];
		return new String(result).intern();
	}
}
