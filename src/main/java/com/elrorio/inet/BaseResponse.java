package com.elrorio.inet;

import com.elrorio.ReadWriter;

import java.io.IOException;

public abstract class BaseResponse implements ReadWriter<SharedState> {
	protected static final int expectedCode = 5;
  
  protected void checkResponseCode(int code) throws IOException {
    if (code != expectedCode)
       throw new IOException(errorPrefix + code);
  }
  public static boolean verbose = false;

	private static final String errorPrefix = decodeString(toXorCharArray(""));

	private static char[] toXorCharArray(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x57;
		return cs;
	}

	private static String decodeString(char[] cs) {
		for (int i = 0, n = cs.length; i < n; i++) {
			char c = cs[i];
			int k0;
			switch (i % 5) {
			case 0:
				k0 = 0x34;
				break;
			case 1:
				k0 = 0x23;
				break;
			case 2:
				k0 = 0x75;
				break;
			case 3:
				k0 = 0x76;
				break;
			case 4:
			default:
				k0 = 0x57;
				break;
			}
			cs[i] = (char) (c ^ k0);
		}
		return new String(cs).intern();
	}
}
