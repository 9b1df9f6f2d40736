/*
 * Converts a KickUserMsg to and from bytes for message type 150. store writes the domain name, the
 * account name and the disable flag in that order, and restore reads them back in the same order.
 * Both strings go through BytesIo with the same label constant on each side.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.BooleanValue;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KickUserMsg$Assembler implements ManagerMsgAssembler {
	public int getMessageType() {
		return 150;
	}

	public Class getMessageClass() {
		return KickUserMsg.class;
	}

	public void store(ManagerMsg msg, OutputStream out) throws IOException {
		KickUserMsg kickUserMsg = (KickUserMsg)msg;

		// Fields are read by position, so reordering these writes without changing restore would
		// swap domain and account on the receiving side.
		BytesIo.writeString(kickUserMsg.getDomainName(), label, out);
		BytesIo.writeString(kickUserMsg.getAccountName(), label, out);
		BooleanValue.writeBoolean(kickUserMsg.getDisableAccount(), out);
	}

	public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
		String domainName = BytesIo.readString(in, label);
		String accountName = BytesIo.readString(in, label);
		// The flag comes last, after both strings, matching the order in store.
		boolean disableAccount = BooleanValue.readBoolean(in);
		return new KickUserMsg(session, id, domainName, accountName, disableAccount);
	}

	// masked string constant
	private static final String label = decodeString(toKeyedChars(""));

	private static char[] toKeyedChars(String s) {
		char[] result = s.toCharArray();

		if (result.length < 2) {
			result[0] ^= (char) 'L';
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
		return (char) new int[] { 'b', '+', 'J', '}', 'L' }[index % 5];
	}
}
