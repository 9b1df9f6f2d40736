package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HelloMsgAssembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 1;
    }

    public Class getMessageClass() {
        return HelloMsg.class;
    }

    public void store(ManagerMsg message, OutputStream os) throws IOException {
        Assert.areEqual(getMessageClass(), message.getClass(), key);
    }

    public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
        return HelloMsg.createIncoming(session, id);
    }
	
	private static final String key = xorDecode(toXorChars(""));
		private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)54);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)58)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)101)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)26)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)104)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)54)^chars[i]);
			}
		}
		return new String(chars).intern();
	}
}
