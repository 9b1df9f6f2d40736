package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * event object which carries a path parameter
 */
public final class MessageRequest extends Command {



	private final String path;

	public MessageRequest(ConnectionContext context, String path) {
		super(context);
		Assert.isValidString(path);
		this.path = path;
	}

	/**
	 * @return pathname string associated with this request
	 */
	public String getPath() {
		return path;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	/**
	 * @see com.elrorio.inet.ftp.codec.Command#getParametersString()
	 */
	@Override
	public String getParametersString() {
		return strings[1] + path;
	}

	/**
	 * dispatch inbound event to handler
	 */
	@Override
	protected void accept(EventHandler handler) {
		((MessageHandler) handler).handle(this);
	}

	private static char[] toXorChars(String str) {
		char[] xorChars = str.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x68;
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
				return 27;
			case 1:
				return 16;
			case 2:
				return 46;
			case 3:
				return 38;
			default:
				return 104;
		}
	}

	private static final String[] strings;

	static {
		strings = new String[2];
		strings[0] = decodeStrings(toXorChars(""));
		strings[1] = decodeStrings(toXorChars(""));
	}
}
