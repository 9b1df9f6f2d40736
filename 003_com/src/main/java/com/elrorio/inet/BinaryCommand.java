package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class BinaryCommand extends BaseCommand {
	//{{{ INSTANCE VARIABLES
	private final byte[] data;
	//}}}

	public BinaryCommand(Connection2 connection, long commandValue, byte[] data) {
		super(connection, commandValue);

		Assert.notNull(data);
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}

	public String getName() {
		return strings[4];
	}

	public String getParametersString() {
		return strings[3] + id + strings[2] + this.data.length + strings[0] + HexFormat.formatData(data, 0, dumpLength(data.length)) + strings[1];
	}

	protected void accept(EventHandler h) {
		((BinaryCommandHandler) h).handle(this);
	}

	//{{{ STATIC STRINGS
	private static final String strings[] = {
		/* 0 */BinaryCommand.decode(decodeChars("")),
		/* 1 */BinaryCommand.decode(decodeChars("")),
		/* 2 */BinaryCommand.decode(decodeChars("")),
		/* 3 */BinaryCommand.decode(decodeChars("")),
		/* 4 */BinaryCommand.decode(decodeChars(""))
	}; 
	//}}}
	
	//{{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 58;
		return chars;
	}
	//}}}
	
	//{{{ STATIC METHOD: decode(char[]) : String
	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {41, 10, 84, 11, 58}[i % 5]);
		return new String(chars).intern();
	}
	//}}}	
}
