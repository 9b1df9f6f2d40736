package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public final class RangeDataCommand extends BaseRequest {
	//{{{ PUBLIC CONSTANTS
	public static final long DEFAULT_VALUE = 1L;
	//}}}

	//{{{ INSTANCE VARIABLES
	private final long start;

	private final long end;

	private final byte[] payload;
	//}}}

	//{{{ CONSTRUCTOR: RangeDataCommand(Connection2, long, long, byte[])
	public RangeDataCommand(Connection2 connection, long start, long end, byte[] payload) {
		super(connection);
		this.start = start;
		this.end = end;
		Assert.notNull(payload);
		this.payload = payload;
	}
	//}}}

	//{{{ METHOD: getStart() : long
	public long getStart() {
		return start;
	}
	//}}}

	//{{{ METHOD: getEnd() : long
	public long getEnd() {
		return end;
	}
	//}}}

	//{{{ METHOD: getPayload() : byte[]
	public byte[] getPayload() {
		return payload;
	}

	//{{{ METHOD: getName() : String
	public String getName() {
		return strings[0];
	}
	//}}}

	//{{{ METHOD: getParametersString() : String
	public String getParametersString() {
		return strings[3] + id + strings[1] + start + strings[2] + end + strings[6] + payload.length +
				strings[5] + HexFormat.formatData(payload, 0, dumpLength(payload.length)) + strings[4];
	}
	//}}}

	//{{{ METHOD: accept
	protected void accept(EventHandler h) {
		((RangeDataCommandHandler) h).handle(this);
	}
	//}}}

	//{{{ STATIC STRINGS
	private static final String strings[] = {
		/* 0 */RangeDataCommand.decode(decodeChars("")),
		/* 1 */RangeDataCommand.decode(decodeChars("")),
		/* 2 */RangeDataCommand.decode(decodeChars("")),
		/* 3 */RangeDataCommand.decode(decodeChars("")),
		/* 4 */RangeDataCommand.decode(decodeChars("")),
		/* 5 */RangeDataCommand.decode(decodeChars("")),
		/* 6 */RangeDataCommand.decode(decodeChars(""))
	}; 
	//}}}
	
	//{{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 96;
		return chars;
	}
	//}}}
	
	//{{{ STATIC METHOD: decode(char[]) : String
	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {60, 41, 9, 123, 96}[i % 5]);
		return new String(chars).intern();
	}
	//}}}	
}
