package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class BytesValueEvent extends ChannelDataRequest {
	public static final String DEFAULT_MARKER;
	public static final byte[] DEFAULT_MARKER_BYTES;

	private final byte[] data;

	private static final String[] strings = {
			decrypt(toChars("")),
			decrypt(toChars("")) };
	static {
		DEFAULT_MARKER = decrypt(toChars(""));
		DEFAULT_MARKER_BYTES = StringTools.encode(DEFAULT_MARKER,
				strings[1]);
	}

	public BytesValueEvent(Connection2 session, long id, boolean mark,
			byte[] data) {
		super(session, id, DEFAULT_MARKER_BYTES, mark);
		Assert.notNull(data);
		this.data = data;
	}

	public BytesValueEvent(Connection2 session, long id, boolean mark,
			String data) {
		this(session, id, mark, StringTools.encode(data, strings[1]));
	}

	public byte[] getData() {
		return data;
	}

	public String getDataString() {
		return StringTools.decode(data, strings[1]);
	}

	@Override
	public String getParametersString() {
		return super.getParametersString() + strings[0]
				+ getDataString();
	}

	@Override
	protected void accept(EventHandler handler) {
		((BytesValueEventHandler) handler).handle(this);
	}
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x49;
		}
		return chars;
	}
	private static String decrypt(char chars[]) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int b;
			switch (i % 5) {
			case 0:
				b = 96;
				break;
			case 1:
				b = 95;
				break;
			case 2:
				b = 93;
				break;
			case 3:
				b = 73;
				break;
			default:
				b = 73;
			}
			chars[i] = (char) (c ^ b);
		}
		return new String(chars).intern();
	}
}
