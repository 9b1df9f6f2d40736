package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextMessageCodec
    implements MessageCodec {

    private static final String[] strings = {

        decrypt(toChars("")),
        decrypt(toChars("")),
        decrypt(toChars("")),
    };

    public String getName() {
        return strings[0];
    }

    public Class getMessageClass() {
        return TextCommand.class;
    }

    public String getCategory() {
        return strings[2];
    }

    public boolean isAllowed() {
        return true;
    }

    public void write(Message message, OutputStream output)
        throws IOException {

        TextCommand s = (TextCommand) message;
        StringIo.writeString(getName(), strings[1], false, false, output);
        StringIo.writeString(s.getText(), strings[1], false, true, output);
    }

    public Message read(Session connection, InputStream input)
        throws IOException {

        if (!StringIo.readString(input, false, strings[1]).equalsIgnoreCase(getName())) {
            return null;
        }

        String s = StringIo.readString(input, true, strings[1]);
        s = (s != null)? s : "";
        return new TextCommand(connection, s);
    }
    
 
private static char[] toChars(String s) {
	
	char[] chars = s.toCharArray();
	
	if (chars.length < 2) {	
		chars[0] ^= 0x6f;
	}
	
	return chars;
}
 
private static String decrypt(char[] cArray) {
	
	for (int i = 0, len = cArray.length; i < len; i++) {
		int key;
		switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 27;
				break;
			default:
				key = 111;
				break;
		}
		cArray[i] = (char) (cArray[i] ^ key);
	}
	
	return new String(cArray).intern();
}	
}
