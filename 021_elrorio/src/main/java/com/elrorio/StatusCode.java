package com.elrorio;

public class StatusCode {

	private int code;

	public StatusCode(int value) {
		code = value;
	}

	public int getCode() {
		return code;
	}

	public String toString() {
		return prefix + code;
	}
       	private static final String prefix = xorDecode(toXorChars("")); 

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {   
            chars[0] = (char)(chars[0]  ^ 0x4f);
        }
        return chars;
    }

    // XOR-decodes an embedded string constant in place
    private static String xorDecode(char[] encoded) {
        char[] chars = encoded;
        char[] source = chars;
        int sourceLength = source.length;
        int length = sourceLength;

	for (int i = 0; i < length; i++)
         chars[i] = (char) (chars[i] ^ 
          	(        
		 i % 5 == 0 ? 7: i %5 == 1 ? 7 : i %5 == 2 ? 47: i %5 == 3 ? 2:
		 79));

        return (new String(chars)).intern();
    }

}
