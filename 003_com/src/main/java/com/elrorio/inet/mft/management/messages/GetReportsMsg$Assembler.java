package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetReportsMsg$Assembler implements ManagerMsgAssembler {
	private static final String domainLabel = decode(toChars(""));

	public int getMessageType() {
		return 100;
	}

	public Class getMessageClass() {
		return GetReportsMsg.class;
	}

	public void store(ManagerMsg message, OutputStream out) throws IOException {
		GetReportsMsg request = (GetReportsMsg)message;
		BytesIo.writeString(request.getDomainName(), domainLabel, out);
	}

	public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
		String domainName = BytesIo.readString(in, domainLabel);
		return new GetReportsMsg(connection, id, domainName);
	}
    
    // Converts to chars; a single-char string gets its char pre-masked.
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length < 2) chars[0] ^= 'w';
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
    				a=76;
    				break;
    			case 1:
    				a=112;
    				break;
    			case 2:
    				a=113;
    				break;
    			case 3:
    				a=15;
    				break;
    			default:
    				a=(0x8cb2^0x8cc5);
    				break;
    		}
    		chars[i]=(char)(b^a);
    	}
    	return new String(chars).intern();
    }	
}
