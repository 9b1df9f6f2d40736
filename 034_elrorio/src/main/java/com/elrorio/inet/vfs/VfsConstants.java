package com.elrorio.inet.vfs;

/**
 * Holds constant values for the virtual file system.
 */
public class VfsConstants {

    public static final String first = decodeString(xorChars(""));
    public static final String second;
    public static final String third = decodeString(xorChars(""));

    static {
	    second = decodeString(xorChars(""));
    }

    /**
     * Forbids creating new instance.
     */
    protected VfsConstants() {
        super();
    }
	private static char[] xorChars(String str) {
		char[] elements = str.toCharArray();
		if (elements.length < 2) {
			elements[0] ^= 54;
		}
		return elements;
	}
	
	private static String decodeString(char[] elements) {
		for (int i = 0, len = elements.length; i < len; i++) {
			elements[i] = (char) (elements[i] ^ 
					(i%5==0? 109: (i%5==1? 76: (i%5==2? 115: (i%5==3? 30: 54)))));
		}
		return new String(elements).intern();
	}

}
