package com.elrorio.inet;

import com.elrorio.util.Assert;
import com.elrorio.util.net.AsyncMessageConnection;

public class PathMessage extends Request2<DirectoryHandler> {

    public final String path;

	private static final String[] strings;

    static {
		String[] decoded = new String[2];

		decoded[0] = decodeString(decodeChars(""));
		decoded[1] = decodeString(decodeChars(""));

		strings = decoded;
    }

	public PathMessage(String path) {
        Assert.notNull(path);
        this.path = path;
    }

	@Override
	public void dispatch(DirectoryHandler handler, AsyncMessageConnection<Message> conn) {
        handler.visit(this, conn);
    }

    @Override
    public String toString() {
		return strings[0] + compressed + strings[1] + path + '\'' + '}';
    }

	private static char[] decodeChars(String value) {
		char[] _chars = value.toCharArray();
		// noinspection MagicNumber
		if (_chars.length < 2) // NOSONAR
			_chars[0] ^= 31;
		return _chars;
	}

	private static String decodeString(char[] _chars) {
		//noinspection MagicNumber
		for (int i = 0, length; (length = _chars.length) > i; i++) {
			char key = '\0';
			switch (i % 5) {
				case 0:
					key = 28;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 67;
					break;
				default:
					key = 31;
					break;
			}
			_chars[i] ^= key;
		}
		//noinspection UnnecessaryNewStringCall, RedundantStringConstructorCall
		return new String(_chars).intern();
	}
}
