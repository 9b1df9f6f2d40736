package com.elrorio.inet;

import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class TextCommand2 extends Message {
	//{{{ INSTANCE VARIABLES
	private final String text;
	//}}}
	
	//{{{ CONSTRUCTOR: TextCommand2(Connection2, String)
	public TextCommand2(Connection2 connection, String text) {
		super(connection);

		Assert.isValidString(text);
		this.text = text;
	}
	//}}}

	//{{{ METHOD: getText() : String
	public String getText() {
		return text;
	}
	//}}}

	//{{{ METHOD: getName() : String
	public String getName() {
		return strings[1];
	}
	//}}}

	//{{{ METHOD: getParametersString() : String
	public String getParametersString() {
		return strings[0] + text;
	}
	//}}}

	//{{{ METHOD: accept
	protected void accept(EventHandler h) {
		((TextCommand2Handler) h).handle(this);
	}
	//}}}
	
	//{{{ STATIC STRINGS
	private static final String strings[] = {
		/* 0 */TextCommand2.decode(decodeChars("")),
		/* 1 */TextCommand2.decode(decodeChars(""))
	}; 
	//}}}
	
	//{{{ STATIC METHOD: decodeChars(String) : char[]
	private static char[] decodeChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 79;
		return chars;
	}
	//}}}
	
	//{{{ STATIC METHOD: decode(char[]) : String
	private static String decode(char[] chars) {
		for (int i = 0, n = chars.length; i < n; ++i)
			chars[i] ^= (new char[] {88, 77, 62, 37, 79}[i % 5]);
		return new String(chars).intern();
	}
	//}}}	
}
