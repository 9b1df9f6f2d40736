package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Similar to {@link com.elrorio.inet.TextMessageCodec}, but different
 * string value
 */
public final class AltTextMessageCodec
    implements MessageCodec {

    private static final String[] strings = {

        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
    };

    public String getName() {
        return strings[1];
    }

    public Class getMessageClass() {
        return StringValueCommand.class;
    }

    public String getCategory() {
        return strings[2];
    }

    public boolean isAllowed() {
        return false;
    }

    public void write(Message message, OutputStream output)
        throws IOException {

        StringValueCommand s = (StringValueCommand) message;
        StringIo.writeString(getName(), strings[0], false, false, output);
        StringIo.writeString(s.getValue(), strings[0], false, true, output);
    }

    public Message read(Session connection, InputStream input)
        throws IOException {

        if (!StringIo.readString(input, false, strings[0]).equalsIgnoreCase(getName())) {
            return null;
        }

        String s = StringIo.readString(input, true, strings[0]);
        return new StringValueCommand(connection, s);
    }
    
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x26;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 88;
				break;
			case 1:
				key = 16;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 38;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
