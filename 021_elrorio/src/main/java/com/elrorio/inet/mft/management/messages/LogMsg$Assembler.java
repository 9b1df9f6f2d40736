package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LogMsg$Assembler implements ManagerMsgAssembler {
	public int getMessageType() {
		return 71;
	}

	public Class getMessageClass() {
		return LogMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		BytesIo.writeString(((LogMsg)msg).getLog(), label, out);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		String log = BytesIo.readString(in, label);
		return new LogMsg(session, id, log);
	}

	// masked string constant
	private static final String label = decodeString(toKeyedChars(""));

	private static char[] toKeyedChars(String s) {
		char[] result = s.toCharArray();

		if (result.length < 2) {
			result[0] ^= (char) '\u000b';
		}

		return result;
	}

	private static String decodeString(char[] s) {
		for (int index = 0, length = s.length; index < length; index++) {
			s[index] ^= key(index);
		}

		return new String(s).intern();
	}

	private static char key(int index) {
		return (char) new int[] { 'N', '$', 'N', '^', '\u000b' }[index % 5];
	}
}
