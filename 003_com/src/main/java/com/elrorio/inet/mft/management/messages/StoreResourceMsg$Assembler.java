/*
 * Serializes and rebuilds StoreResourceMsg under type code 60. store writes the domain name
 * through BytesIo and then the ResourceDescriptor through XmlObjectAssembler. restore reads both
 * in that order and builds a new message from them plus the caller's session and id. One static
 * string, computed at class load, is passed to both BytesIo calls so the two directions agree.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.resources.ResourceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreResourceMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 60;
    }

    public Class getMessageClass() {
        return StoreResourceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreResourceMsg tmp = (StoreResourceMsg) msg;
        BytesIo.writeString(tmp.getDomainName(), encodedDomainKey, out);
        // The descriptor must follow the domain name, because restore reads the domain name first.
        XmlObjectAssembler.store(tmp.getDescriptor(), out);
    }

    public ManagerMsg restore(Session conn, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, encodedDomainKey);
        // If the stream holds some other object type, this cast throws ClassCastException.
        ResourceDescriptor descriptor = (ResourceDescriptor) XmlObjectAssembler.restore(in);
        return new StoreResourceMsg(conn, msgId, domainName, descriptor);
    }

	/**
	 * Shared by store and restore, so writeString and readString use the same value.
	 */
	private final static String encodedDomainKey = decode(prepareKey(""));
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters has its first character XORed with 0x73; 0x73
        // equals 115, decode's fifth key value.
        if (chars.length < 2) chars[0] ^= 0x73;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 4 gives 4 % 5 = 4, so that character is XORed with 115.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 9 : i % 5 == 1 ? 10 : i % 5 == 2 ? 18 : i % 5 == 3 ? 40 : 115));
        }
        return new String(chars).intern();
	}
}
