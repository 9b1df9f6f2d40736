package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public class KeyValueCommand extends BaseCommand {
	public final static int CODE_0 = 0;
	public final static int CODE_1 = 1;
	public final static int CODE_2 = 2;
	public final static int CODE_3 = 3;
	public final static int CODE_4 = 4;
	public final static int CODE_5 = 5;
	public final static int CODE_6 = 6;
	public final static int CODE_7 = 7;
	public final static int CODE_8 = 8;

	private final int code;
	private final byte[] nameBytes;
	private final byte[] valueBytes;

	private static final String[] TEXTS = {

	xorDecode(toXorChars("")),

	xorDecode(toXorChars("")),

	xorDecode(toXorChars("")),

	xorDecode(toXorChars("")),

	xorDecode(toXorChars("")),

	xorDecode(toXorChars(""))

	};

	public KeyValueCommand(Connection2 connection, long id, int code, byte[] nameBytes, byte[] valueBytes) {
		super(connection, id);
		this.code = code;
		Assert.notNull(nameBytes);
		this.nameBytes = nameBytes;
		Assert.notNull(valueBytes);
		this.valueBytes = valueBytes;
	}

	public KeyValueCommand(Connection2 connection, long id, int code, String nameText, String valueText) {
		this(connection, id, code, StringTools.encode(nameText, TEXTS[0]), StringTools.encode(valueText, TEXTS[0]));
	}

	public int getCode() {
		return code;
	}

	public byte[] getNameBytes() {
		return nameBytes;
	}

	public String getNameText() {
		return StringTools.decode(nameBytes, TEXTS[0]);
	}

	public byte[] getValueBytes() {
		return valueBytes;
	}

	public String getValueText() {
		return StringTools.decode(valueBytes, TEXTS[0]);
	}

	@Override
	public String getName() {
		return TEXTS[5];
	}

	@Override
	public String getParametersString() {
		return TEXTS[1] + id + TEXTS[4] + code + TEXTS[3] + getNameText() + TEXTS[2] + getValueText();
	}

	@Override
	protected void accept(EventHandler handler) {
		((KeyValueCommandHandler) handler).handle(this);
	}

	private static char[] toXorChars(String in) {
		char[] out = in.toCharArray();
		if (out.length < 2) {
			out[0] ^= 0x62;
		}

		return out;
	}

	// XOR-decodes a string constant in place
	private static String xorDecode(final char[] in) {
		char[] out = in;
		for (int i = 0, len = in.length; i < len; ++i) {
			int p = 'b';
			switch (i % 5) {
			case 0:
				p = '&';
				break;
			case 1:
				p = 3;
				break;
			case 2:
				p = 3;
				break;
			case 3:
				p = '6';
				break;
			}
			out[i] = (char) (out[i] ^ p);
		}
		return new String(out).intern();
	}

}
