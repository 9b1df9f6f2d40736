package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * event object carrying a string representing an FTP path parameter
 */
public final class PathRequest extends Command {



	private final String path;

	public PathRequest(ConnectionContext context, String path) {
		super(context);
		Assert.notNull(path);
		this.path = path;
	}

	/**
	 * get the String value represented by this event
	 *
	 * @return event value
	 */
	public String getPath() {
		return path;
	}

	@Override
	public String getName() {
		return strings[1];
	}

	/**
	 * @see com.elrorio.inet.ftp.codec.Command#getParametersString()
	 */
	@Override
	public String getParametersString() {
		return strings[0] + path;
	}

	/**
	 * dispatch inbound event to handler
	 */
	@Override
	protected void accept(EventHandler handler) {
		((PathHandler) handler).handle(this);
	}

	private static char[] toXorChars(String str) {
		char[] xorChars = str.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x7d;
		}
		return xorChars;
	}

	private static String decodeStrings(char[] xorChars) {
		for (int i = 0, xorCharsLength = xorChars.length; xorCharsLength > i; i++) {
			xorChars[i] = (char) (xorChars[i] ^ getXorKey(i));
		}
		return new String(xorChars).intern();
	}

	private static int getXorKey(int index) {
		switch (index % 5) {
			case 0:
				return 3;
			case 1:
				return 43;
			case 2:
				return 94;
			case 3:
				return 6;
			default:
				return 125;
		}
	}

	private static final String[] strings;

	static {
		strings = new String[2];
		strings[0] = decodeStrings(toXorChars(""));
		strings[1] = decodeStrings(toXorChars(""));
	}
}
