package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Assembler for HelloMsg messages.
 */
public class HelloMsgAssembler implements ManagerMsgAssembler {

	private static final String classMismatchMessage;
	static {
		classMismatchMessage = decodeString(toXorChars(""));
	}

	public int getMessageType() {
		return 1;
	}
	
	public Class getMessageClass() {
		return HelloMsg.class;
	}

	public void store(ManagerMsg m, OutputStream o) throws IOException {
		Assert.areEqual(getMessageClass(), m.getClass(), classMismatchMessage);
	}

	public ManagerMsg restore(Session session, long id, InputStream i) throws IOException {
		return HelloMsg.createIncoming(session, id);
	}
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x39;
		return chars;
	}

	private static String decodeString(char[] nChars) {
		int n;
		for (int i = 0, sz = n = nChars.length; i < sz; n = sz = n) {
			int xor;
			switch (i % 5) {
				case 0:
					xor = 0x19;
					break;
				case 1:
					xor = '>';
					break;
				case 2:
					xor = 'd';
					break;
				case 3:
					xor = 0xe;
					break;
				default:
					xor = 0x39;
			}
			nChars[i] ^= xor;
			i++;
		}
		return new String(nChars).intern();
	}
}
