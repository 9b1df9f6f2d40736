package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetWebConfigurationMsg$Assembler implements ManagerMsgAssembler {

	private static final String message = toMessage(toCharBuffer(""));

	public int getMessageType() {
		return 10;
	}

	public Class getMessageClass() {
		return GetWebConfigurationMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		Assert.areEqual(getMessageClass(), msg.getClass(), message);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		return new GetWebConfigurationMsg(session, id);
	}
	
	private static char[] toCharBuffer(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 108;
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
				key = 81;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 101;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 108;
			}
			chars[j] ^= key;
		}
		return new String(chars).intern();
	}
}
