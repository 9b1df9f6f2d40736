package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class UrlMessage extends Request2<PingHandler> {

    public final String url;

	private static final String[] strings;

    static {
		String[] decoded = new String[2];

		decoded[0] = decodeString(decodeChars(""));
		decoded[1] = decodeString(decodeChars(""));

		strings = decoded;
    }

	public UrlMessage(String url) {
        Assert.notNull(url);
        this.url = url;
    }

	@Override
	public void dispatch(PingHandler handler, AsyncMessageConnection<Message> conn) {
        handler.handle(this, conn);
    }

    @Override
    public String toString() {
		return strings[1] + compressed + strings[0] + url + '\'' + '}';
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
					key = 63;
					break;
				case 1:
					key = 120;
					break;
				case 2:
					key = 115;
					break;
				case 3:
					key = 103;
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
