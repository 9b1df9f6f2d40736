package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetManagerConfigurationMsg$Assembler implements ManagerMsgAssembler {
	private static final String errorMessage = decode(toChars(""));

	public int getMessageType() {
		return 7;
	}

	public Class getMessageClass() {
		return GetManagerConfigurationMsg.class;
	}

	public void store(ManagerMsg message, OutputStream out) throws IOException {
		Assert.areEqual(getMessageClass(), message.getClass(), errorMessage);
	}

	public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
		return new GetManagerConfigurationMsg(connection, id);
	}
    
    // Converts to chars; a single-char string gets its char pre-masked.
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length < 2) chars[0] ^= 0x16;
    	return chars;
    }

    // Decodes the chars with a five-value cycling XOR key.
    private static String decode(char[] chars) {
    	int length=chars.length;
    	for (int i = 0;i<length;i++) {
    		char b = chars[i];
    		int a = b;
    		switch(i%5) {
    			case 0:
    				a=59;
    				break;
    			case 1:
    				a=27;
    				break;
    			case 2:
    				a=52;
    				break;
    			case 3:
    				a=109;
    				break;
    			default:
    				a=22;
    				break;
    		}
    		chars[i]=(char)(b^a);
    	}
    	return new String(chars).intern();
    }	
}
