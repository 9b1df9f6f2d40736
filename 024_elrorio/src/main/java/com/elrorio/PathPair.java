package com.elrorio;

public class PathPair {

	private String source;

	private String target;

    
    private static final String[] ENCODED_STRINGS = new String[]{ PathPair.decode(toXorChars("")), 
                                                                  PathPair.decode(toXorChars("")) };

	public PathPair(String source, String target) {
		this.source = PathUtil.normalize(source);
		this.target = PathUtil.normalize(target);
	}

	public String getSource() {
		return this.source;
	}

	public String getTarget() {
		return this.target;
	}

	@Override
	public String toString() {
		return ENCODED_STRINGS[1] + this.source + ENCODED_STRINGS[0]
				+ this.target;
	}

    /**
     * Do simple encoding.
     */
    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) // handle case of single-letter string
            chars[0] ^= 0x7A;
        return chars;
    }

    /**
     * Decode simple encoded chars.
     */
    private static String decode(char[] encoded) {
        char[] buff = encoded;
        for (int i = 0, len = buff.length; i < len; i++) {
            switch (i % 5) {
                case 0: buff[i] ^= 0x73; continue;
                case 1: buff[i] ^= 0x6C; continue;
                case 2: buff[i] ^= 0x07; continue;
                case 3: buff[i] ^= 0x6C; continue;
                default: buff[i] ^= 0x7A;
            }
        }
        return new String(buff).intern();
    }
}
