package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class KeyMessage extends Request2<AckHandlerAlt> {

    public final String key;

	private static final String[] strings;

    static {
		String[] decoded = new String[2];

		decoded[0] = decodeString(decodeChars(""));
		decoded[1] = decodeString(decodeChars(""));

		strings = decoded;
    }

	public KeyMessage(String key) {
        Assert.notNull(key);
        this.key = key;
    }

	@Override
	public void dispatch(AckHandlerAlt handler, AsyncMessageConnection<Message> conn) {
        handler.handle(this, conn);
    }

    @Override
    public String toString() {
		return strings[0] + compressed + strings[1] + key + '\'' + '}';
    }

	private static char[] decodeChars(String value) {
		char[] _chars = value.toCharArray();
		// noinspection MagicNumber
		if (_chars.length < 2) // NOSONAR
			_chars[0] ^= 127;
		return _chars;
	}

	private static String decodeString(char[] _chars) {
		//noinspection MagicNumber
		for (int i = 0, length; (length = _chars.length) > i; i++) {
			char key = '\0';
			switch (i % 5) {
				case 0:
					key = 33;
					break;
				case 1:
					key = 37;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 127;
					break;
			}
			_chars[i] ^= key;
		}
		//noinspection UnnecessaryNewStringCall, RedundantStringConstructorCall
		return new String(_chars).intern();
	}
}
