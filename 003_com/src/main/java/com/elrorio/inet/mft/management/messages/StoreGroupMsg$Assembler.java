/*
 * Serializes and rebuilds StoreGroupMsg. store writes the domain name through BytesIo and then the
 * Group through XmlObjectAssembler. restore reads them back in that order and joins them with the
 * caller's session and message id. A static string computed once at class load is passed to both
 * BytesIo calls, so both directions use the same value.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.Group;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreGroupMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 52;
    }

    public Class getMessageClass() {
        return StoreGroupMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreGroupMsg tmp = (StoreGroupMsg) msg;
        BytesIo.writeString(tmp.getDomainName(), encodedDomainKey, out);
        // The group must be written after the domain name, because restore reads the domain name
        // first.
        XmlObjectAssembler.store(tmp.getGroup(), out);
    }

    public ManagerMsg restore(Session conn, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, encodedDomainKey);
        // If the stream holds some other object type, this cast throws ClassCastException.
        Group group = (Group) XmlObjectAssembler.restore(in);
        return new StoreGroupMsg(conn, msgId, domainName, group);
    }

	/**
	 * Shared by store and restore, so writeString and readString get the same value.
	 */
	private final static String encodedDomainKey = decode(prepareKey(""));
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters has its first character XORed with 0x32; anything
        // longer is returned unchanged.
        if (chars.length < 2) chars[0] ^= 0x32;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 3 gives 3 % 5 = 3, so that character is XORed with 9.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 111 : i % 5 == 1 ? 113 : i % 5 == 2 ? 90 : i % 5 == 3 ? 9 : 50));
        }
        return new String(chars).intern();
	}
}
