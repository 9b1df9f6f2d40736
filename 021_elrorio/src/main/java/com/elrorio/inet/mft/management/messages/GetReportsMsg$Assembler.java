package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetReportsMsg$Assembler implements ManagerMsgAssembler {

	private static final String domainKey = toDomainKey(toCharBuffer(""));

	public int getMessageType() {
		return 100;
	}

	public Class getMessageClass() {
		return GetReportsMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		BytesIo.writeString(((GetReportsMsg) msg).getDomainName(), domainKey, out);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		String domainName = BytesIo.readString(in, domainKey);
		return new GetReportsMsg(session, id, domainName);
	}
	
	private static char[] toCharBuffer(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 43;
		}
		return chars;
	}

	// XOR-decodes an encoded string constant with a five-value key.
	private static String toDomainKey(char[] cryptedChars) {
		char[] chars = cryptedChars;
		for (int j = 0, len = chars.length; j < len; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 7;
				break;
			case 1:
				key = 39;
				break;
			case 2:
				key = 20;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 43;
			}
			chars[j] ^= key;
		}
		return new String(chars).intern();
	}
}
