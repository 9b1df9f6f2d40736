package com.elrorio.inet;

import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class ByteDataCommand extends BaseRequest {
	//{{{ INSTANCE VARIABLES
    private final byte[] payload;
	//}}}

	//{{{ CONSTRUCTOR: ByteDataCommand(Connection2, byte[])
    public ByteDataCommand(Connection2 connection, byte[] payload) {
        super(connection);

		this.payload = payload;
    }
	//}}}

	//{{{ METHOD: getFirstByte() : int
    public int getFirstByte() {
        return payload[0] & 255;
    }
	//}}}

	//{{{ METHOD: getPayload() : byte[]
	public byte[] getPayload() {
		return payload;
	}

	//{{{ METHOD: getName() : String
    public String getName() {
        return Integer.toString(getFirstByte());
    }
	//}}}

	//{{{ METHOD: getParametersString() : String
    public String getParametersString() {
		return strings[1] + id + strings[0] + (payload.length > 1 ? HexFormat.formatData(payload, 1,
				dumpLength(payload.length - 1)) : "");
    }
	//}}}

	//{{{ METHOD: accept
    protected void accept(EventHandler h) {
		((ByteDataCommandHandler) h).handle(this);
    }
	//}}}

	//{{{ STATIC STRINGS
	private static final String strings[] = {
		/* 0 */ByteDataCommand.decode(decodeChars("")),
		/* 1 */ByteDataCommand.decode(decodeChars(""))
	}; 
	//}}}
	
	//{{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 18;
		return chars;
	}
	//}}}
	
	//{{{ STATIC METHOD: decode(char[]) : String
	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {81, 64, 4, 77, 18}[i % 5]);
		return new String(chars).intern();
	}
	//}}}	
}
