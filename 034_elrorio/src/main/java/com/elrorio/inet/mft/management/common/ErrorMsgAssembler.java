package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for ErrorMsg messages.
 */
public class ErrorMsgAssembler implements ManagerMsgAssembler {

	private static final String fieldTag;

	static {
		fieldTag = decodeString(toXorChars(""));
	}

	public int getMessageType() {
		return 4;
	}

	public Class getMessageClass() {
		return ErrorMsg.class;
	}

	public void store(ManagerMsg m, OutputStream o) throws IOException {
		ErrorMsg msg = (ErrorMsg)m;
		BytesIo.writeString(msg.getCode(), fieldTag, o);
		BytesIo.writeString(msg.getMessage(), fieldTag, o);
	}

	public ManagerMsg restore(Session session, long id, InputStream i) throws IOException {
		String code = BytesIo.readString(i, fieldTag);
		String message = BytesIo.readString(i, fieldTag);
		return new ErrorMsg(session, id, code, message);
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 'b';
		return chars;
	}

	private static String decodeString(char[] nChars) {
		int n;
		for (int i = 0, sz = n = nChars.length; i < sz; n = sz = n) {
			int xor;
			switch (i % 5) {
				case 0:
					xor = 'd';
					break;
				case 1:
					xor = 21;
					break;
				case 2:
					xor = 'n';
					break;
				case 3:
					xor = 57;
					break;
				default:
					xor = 'b';
			}
			nChars[i] ^= xor;
			i++;
		}
		return new String(nChars).intern();
	}
}
