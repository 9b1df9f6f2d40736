package com.elrorio.inet;

import com.elrorio.util.net.AsyncMessageConnection;

public class CloseMessage extends Request2<PingHandlerAlt> {

	private static final String string;

    static {
		string = decodeString(decodeChars(""));
    }

	@Override
	public void dispatch(PingHandlerAlt handler, AsyncMessageConnection<Message> conn) {
        handler.handle(this, conn);
    }

    @Override
    public String toString() {
		return string + compressed + '}';
    }

	private static char[] decodeChars(String value) {
		char[] _chars = value.toCharArray();
		// noinspection MagicNumber
		if (_chars.length < 2) // NOSONAR
			_chars[0] ^= 41;
		return _chars;
	}

	private static String decodeString(char[] _chars) {
		//noinspection MagicNumber
		for (int i = 0, length; (length = _chars.length) > i; i++) {
			char key = '\0';
			switch (i % 5) {
				case 0:
					key = 101;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 120;
					break;
				case 3:
					key = 40;
					break;
				default:
					key = 41;
					break;
			}
			_chars[i] ^= key;
		}
		//noinspection UnnecessaryNewStringCall, RedundantStringConstructorCall
		return new String(_chars).intern();
	}
}
