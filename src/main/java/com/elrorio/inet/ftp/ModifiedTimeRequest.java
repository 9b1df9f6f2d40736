package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * event object which carries a modification time and a path
 */
public final class ModifiedTimeRequest extends Command {

	public static final String SECONDS_FORMAT = decodeStrings(toXorChars(""));
	public static final String MILLIS_FORMAT = decodeStrings(toXorChars(""));
	private final Date date;
	private final String path;

	public ModifiedTimeRequest(ConnectionContext context, Date date, String path) {
		super(context);
		Assert.notNull(date);
		this.date = date;
		Assert.isValidString(path);
		this.path = path;
	}

	/**
	 * @return date associated with this request
	 */
	public Date getDate() {
		return date;
	}

	public String getFormattedDate() {
		SimpleDateFormat formatter = (date.getTime() % 1000 == 0)
				? new SimpleDateFormat(SECONDS_FORMAT)
				: new SimpleDateFormat(MILLIS_FORMAT);
		return formatter.format(date);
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
		return strings[2] + getFormattedDate() + strings[1] + path;
	}

	/**
	 * dispatch inbound event to handler
	 */
	@Override
	protected void accept(EventHandler handler) {
		((ModifiedTimeHandler) handler).handle(this);
	}

	private static char[] toXorChars(String str) {
		char[] xorChars = str.toCharArray();
		if (xorChars.length < 2) {
			xorChars[0] ^= 0x4c;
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
				return 8;
			case 1:
				return 19;
			case 2:
				return 53;
			case 3:
				return 109;
			default:
				return 76;
		}
	}

	private static final String[] strings;

	static {
		strings = new String[3];
		strings[0] = decodeStrings(toXorChars(""));
		strings[1] = decodeStrings(toXorChars(""));
		strings[2] = decodeStrings(toXorChars(""));
	}
}
