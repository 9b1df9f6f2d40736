package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Basic Codec implementation to be subclassed by various message Codecs.
 */
public abstract class MessageCodec2 {

    protected static final String SEPARATOR = " ";

    protected static final String CHARSET;

    protected static final char LINE_FEED = '\n';

    public static boolean stopAfterOne;

    private static final String strings = decrypt(toChars(""));

    static {
		CHARSET = decrypt(toChars(""));
    }


    public abstract byte getTypeId();

    public abstract Class getMessageClass();

    public abstract Command read(InputStream input)
        throws IOException;

    public abstract void write(Command cmd, OutputStream output)
        throws IOException;

    protected String readLine(InputStream input)
        throws IOException {

        boolean stop = MessageCodec2.stopAfterOne;

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int ch;
        while ( ((ch = input.read()) > -1) &&
                (ch != LINE_FEED)) {

            output.write(ch);
            
            if (stop) {
                break;
            }
        }

        return new String(output.toByteArray(), CHARSET);
    }

    protected void checkType(Command cmd) {
           Assert.areEqual(cmd.getClass(), getMessageClass(),strings);
    }
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x7a;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 17;
				break;
			case 1:
				key = 70;
				break;
			case 2:
				key = 22;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 122;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
