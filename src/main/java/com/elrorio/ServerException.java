package com.elrorio;

public class ServerException extends Exception {

	private String reason;
	public static boolean verboseErrors;

	public ServerException(String message) {
		super(prefix + message);
		reason = message;
	}

	public String getReason() {
		return reason;
	}

  	private static final String prefix = xorDecode(toXorChars("")); 

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {   
            chars[0] = (char)(chars[0]  ^ 0x7c);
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
		 i % 5 == 0 ? 118: i %5 == 1 ? 105 : i %5 == 2 ? 24: i %5 == 3 ? 27:
		 124));

        return (new String(chars)).intern();
    }

}
