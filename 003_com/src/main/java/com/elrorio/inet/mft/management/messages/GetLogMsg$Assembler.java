package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.UInt32;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetLogMsg$Assembler implements ManagerMsgAssembler {
	private static final String domainLabel = decode(toChars(""));

	public int getMessageType() {
		return 70;
	}

	public Class getMessageClass() {
		return GetLogMsg.class;
	}

	public void store(ManagerMsg message, OutputStream out) throws IOException {
		GetLogMsg request = (GetLogMsg)message;
		BytesIo.writeString(request.getDomainName(), domainLabel, out);
		UInt32.writeUInt32(request.getLines(), out);
	}

	public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
		String domainName = BytesIo.readString(in, domainLabel);
		int lines = (int)UInt32.readUInt32(in);
		return new GetLogMsg(connection, id, domainName, lines);
	}
    
    // Converts to chars; a single-char string gets its char pre-masked.
    private static char[] toChars(String str) {
    	char[] chars = str.toCharArray();
    	if (chars.length < 2) chars[0] ^= ',';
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
    				a=78;
    				break;
    			case 1:
    				a=45;
    				break;
    			case 2:
    				a=34;
    				break;
    			case 3:
    				a=9;
    				break;
    			default:
    				a=44;
    				break;
    		}
    		chars[i]=(char)(b^a);
    	}
    	return new String(chars).intern();
    }	
}
