package com.elrorio;

/**
 * Exception that keeps the reason it was created with.
 */
public class FileUtilException extends Exception {

private String reason;

public FileUtilException(String reason) {
	super(strings + reason);

	this.reason = reason;
}

/**
 * @return java.lang.String
 */
public String getReason() {
	return reason;
}
    private static final String strings = decodeString(decodeChars(""));
    private static char[] decodeChars(String str)
    {
        char[] buf = str.toCharArray();
        if(buf.length < 2)
            buf[0] ^= 0x59;
        return buf;
    }

    /**
     * Decodes an obfuscated string constant with a five-entry XOR key.
     */
    private static String decodeString(char buf[])
    {
        for(int i = 0; i < buf.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 89;
                    break;
            }
            buf[i] ^= key;
        }

        return (new String(buf)).intern();
    }

public static int count;
}
