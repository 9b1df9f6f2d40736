package com.elrorio.inet.mft.management.common;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ErrorMsgAssembler implements ManagerMsgAssembler	{

	private static final String key = xorDecode(toXorChars(""));
	
	public int getMessageType() {
		return 4;
	}
		
	public Class getMessageClass() {
		return ErrorMsg.class;
	}
	
	public void store(ManagerMsg message, OutputStream os) throws IOException {
		ErrorMsg errorMsg = (ErrorMsg) message;
		BytesIo.writeString(errorMsg.getCode(), key, os);
		BytesIo.writeString(errorMsg.getMessage(), key, os);
	}
	
	public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
		String code = BytesIo.readString(is, key);
		String message = BytesIo.readString(is, key);
		return new ErrorMsg(session, id, code, message);
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length>1) return chars;
		chars[0] =(char)(chars[0]^(char)114);
		return chars;
	}
	
	
	private static String xorDecode(char[] chars) {
		for (int i=0,ch_len=chars.length; i<ch_len; i++) {
			switch(i%5) {
			    case 0:
			        chars[i] = (char)(((char)38)^chars[i]);
			        break;
			    case 1:
			        chars[i] = (char)(((char)27)^chars[i]);
			        break;
			    case 2:
			        chars[i] = (char)(((char)53)^chars[i]);
			        break;
			    case 3:
			        chars[i] = (char)(((char)20)^chars[i]);
			        break;
			    default:
			        chars[i] = (char)(((char)114)^chars[i]);
			}
		}
		return new String(chars).intern();
	}
}
