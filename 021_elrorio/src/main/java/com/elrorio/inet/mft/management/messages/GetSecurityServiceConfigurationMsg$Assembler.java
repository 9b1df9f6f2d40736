package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetSecurityServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

	private static final String message = toMessage(toCharBuffer(""));

	public int getMessageType() {
		return 153;
	}

	public Class getMessageClass() {
		return GetSecurityServiceConfigurationMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		Assert.areEqual(getMessageClass(), msg.getClass(), message);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		return new GetSecurityServiceConfigurationMsg(session, id);
	}
	
	private static char[] toCharBuffer(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 85;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a five-value key.
	private static String toMessage(char[] cryptedChars) {
		char[] chars = cryptedChars;
		for (int j = 0, len = chars.length; j < len; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 64;
				break;
			case 2:
				key = 93;
				break;
			case 3:
				key = 116;
				break;
			default:
				key = 85;
			}
			chars[j] ^= key;
		}
		return new String(chars).intern();
	}
}
