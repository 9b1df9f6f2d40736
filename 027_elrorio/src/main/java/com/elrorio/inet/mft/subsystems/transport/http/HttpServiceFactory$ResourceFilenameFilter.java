package com.elrorio.inet.mft.subsystems.transport.http;

import java.io.File;
import java.io.FilenameFilter;

public class HttpServiceFactory$ResourceFilenameFilter implements FilenameFilter {

    private final String basename;
    private static final String fileSuffix;
    public HttpServiceFactory$ResourceFilenameFilter(String basename) {
        this.basename = basename;
    }

    public boolean accept(File dir, String name) {
        return name.startsWith(basename) && name.endsWith(fileSuffix);
    }

	// Unmasks the first character of a single-character constant.
	private static char[] toXorChars(String str) {
        char[] _charArray = str.toCharArray();
        if (_charArray.length < 2) {
            _charArray[0] ^= 0x49;
        }
        return _charArray;
    }

	// Removes the repeating five-key XOR mask from an encoded constant.
	private static String xorDecode(char[] str) {
		char[] _charArray = str;
		int _n = _charArray.length;
		for (int _i = 0; _i < _n; _i++) {
			char _char = _charArray[_i];
			char _newChar;
			switch (_i % 5) {
				case 0:
					_newChar = (char) (_char ^ 17);
					break;
				case 1:
					_newChar = (char) (_char ^ 86);
					break;
				case 2:
					_newChar = (char) (_char ^ 78);
					break;
				case 3:
					_newChar = (char) (_char ^ 27);
					break;
				default:
					_newChar = (char) (_char ^ 73);
			}
			_charArray[_i] = _newChar;
		}
		return new String(_charArray).intern();
	}

	static {

		fileSuffix = xorDecode(toXorChars(""));
	}
}
