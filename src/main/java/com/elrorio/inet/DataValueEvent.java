package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class DataValueEvent extends BaseCommand {
	private final byte[] data;

	private static final String[] strings = {
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")),
			xorDecode(xorChars("")) };

	public DataValueEvent(Connection2 session, long id, byte[] data) {
		super(session, id);
		Assert.notNull(data);
		this.data = data;
	}

	public DataValueEvent(Connection2 session, String data) {
		this(session, nextId(session),
				StringTools.encode(data, strings[1]));
	}

	public byte[] getData() {
		return data;
	}

	public String getDataString() {
		return StringTools.decode(data, strings[1]);
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[3] + id + strings[2]
				+ getDataString();
	}

	@Override
	protected void accept(EventHandler handler) {
		((DataValueEventHandler) handler).handle(this);
	}
	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x3f;
		}
		return chars;
	}
	private static String xorDecode(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 96;
				break;
			case 1:
				b = 62;
				break;
			case 2:
				b = 46;
				break;
			case 3:
				b = 84;
				break;
			default:
				b = 63;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}
