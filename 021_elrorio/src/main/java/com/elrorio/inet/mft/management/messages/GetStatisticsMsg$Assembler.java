package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetStatisticsMsg$Assembler implements ManagerMsgAssembler {

	private static final String domainKey = toDomainKey(toCharBuffer(""));

	public int getMessageType() {
		return 80;
	}

	public Class getMessageClass() {
		return GetStatisticsMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		BytesIo.writeString(((GetStatisticsMsg) msg).getDomainName(), domainKey, out);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		String domainName = BytesIo.readString(in, domainKey);
		return new GetStatisticsMsg(session, id, domainName);
	}
	
	private static char[] toCharBuffer(String string) {
		char[] chars = string.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 105;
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
				key = 99;
				break;
			case 1:
				key = 76;
				break;
			case 2:
				key = 121;
				break;
			case 3:
				key = 6;
				break;
			default:
				key = 105;
			}
			chars[j] ^= key;
		}
		return new String(chars).intern();
	}
}
