package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class ManagerMsgUnknown extends ManagerMsg {

	public ManagerMsgUnknown(Session connection, long id, int type, byte[] data, int offset,
                             int size) {
		super(connection, id);
		this.type = type;
		this.data = new byte[size];
		System.arraycopy(data, offset, this.data, 0, this.data.length);
	}

	public int getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}


	@Override
	public String getName() {
		return Integer.toString(type);
	}

	@Override
	public String getParametersString() {
		return labels[1] + id + labels[0] + HexFormat.formatData(data, 0, adjustSize(data.length));
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

    // Flips the first character of a one-character string.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 61);
        return chars;
    }

    // Masks each character with a key that repeats every five positions.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len$ = chars.length; i < len$; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 31;
                    break;
                case 2:
                    mask = 19;
                    break;
                case 3:
                    mask = 49;
                    break;
                default:
                    mask = 61;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

	private final int type;
	private final byte[] data;

    private static final String[] labels = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };
}
