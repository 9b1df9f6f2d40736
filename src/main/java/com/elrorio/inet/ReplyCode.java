package com.elrorio.inet;

import com.elrorio.util.Assert;

public class ReplyCode extends Message {

	public static final int CODE_100 = 100;
	public static final int CODE_999 = 999;
	public static final int CODE_110 = 110;
	public static final int CODE_120 = 120;
	public static final int CODE_125 = 125;
	public static final int CODE_150 = 150;
	public static final int CODE_151 = 151;
	public static final int CODE_200 = 200;
	public static final int CODE_202 = 202;
	public static final int CODE_211 = 211;
	public static final int CODE_212 = 212;
	public static final int CODE_213 = 213;
	public static final int CODE_214 = 214;
	public static final int CODE_215 = 215;
	public static final int CODE_220 = 220;
	public static final int CODE_221 = 221;
	public static final int CODE_225 = 225;
	public static final int CODE_226 = 226;
	public static final int CODE_227 = 227;
	public static final int CODE_228 = 228;
	public static final int CODE_229 = 229;
	public static final int CODE_230 = 230;
	public static final int CODE_234 = 234;
	public static final int CODE_250 = 250;
	public static final int CODE_257 = 257;
	public static final int CODE_331 = 331;
	public static final int CODE_332 = 332;
	public static final int CODE_334 = 334;
	public static final int CODE_350 = 350;
	public static final int CODE_421 = 421;
	public static final int CODE_425 = 425;
	public static final int CODE_426 = 426;
	public static final int CODE_431 = 431;
	public static final int CODE_434 = 434;
	public static final int CODE_450 = 450;
	public static final int CODE_451 = 451;
	public static final int CODE_452 = 452;
	public static final int CODE_500 = 500;
	public static final int CODE_501 = 501;
	public static final int CODE_502 = 502;
	public static final int CODE_503 = 503;
	public static final int CODE_504 = 504;
	public static final int CODE_521 = 521;
	public static final int CODE_522 = 522;
	public static final int CODE_530 = 530;
	public static final int CODE_532 = 532;
	public static final int CODE_534 = 534;
	public static final int CODE_536 = 536;
	public static final int CODE_550 = 550;
	public static final int CODE_551 = 551;
	public static final int CODE_552 = 552;
	public static final int CODE_553 = 553;
	public final int code;
	public final String message;
	private static final String[] labels = {decodeKey(toKeyChars("")), decodeKey(toKeyChars("")), decodeKey(toKeyChars(""))};

	public ReplyCode(int code, String message) {
		Assert.inRangeInclusive(code, 100L, 999L, labels[2]);
		this.code = code;
		Assert.notNull(message);
		this.message = message;
	}

	public boolean isPreliminary() {
		return 100 <= code && code <= 199;
	}

	public boolean isCompletion() {
		return 200 <= code && code <= 299;
	}

	public boolean isIntermediate() {
		return 300 <= code && code <= 399;
	}

	public boolean isTransientFailure() {
		return 400 <= code && code <= 499;
	}

	public boolean isPermanentFailure() {
		return 500 <= code && code <= 999;
	}

	@Override
	public String toString() {
		return labels[1] + code + labels[0] + message + '\'' + '}';
	}

	// Reverses the XOR masking of the stored label characters.
	private static String decodeKey(char[] keyChars) {
		int i = 0;
		for (int length = keyChars.length; i < length; i++) {
			final char[] chars = keyChars;
			final int idx = i;
			final char c = chars[idx];
			char mask = 0x0;
			switch (i % 5) {
			case 0 :
				mask = '\017';
				break;
			case 1 :
				mask = 'j';
				break;
			case 2 :
				mask = '6';
				break;
			case 3 :
				mask = 'L';
				break;
			default:
				mask = '<';
			}
			chars[idx] = (char) (c ^ mask);
		}
		return new String(keyChars).intern();
	}

	private static char[] toKeyChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ '<');
		}
		return chars;
	}
}
