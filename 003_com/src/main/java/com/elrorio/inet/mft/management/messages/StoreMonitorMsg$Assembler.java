/*
 * Serializes and rebuilds StoreMonitorMsg under type code 140. The domain name goes out first
 * through BytesIo, followed by the DirectoryMonitor through XmlObjectAssembler. restore reads both
 * in that order and builds a new message with the caller's session and id. The string passed to
 * both BytesIo calls is computed once when the class loads.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreMonitorMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 140;
    }

    public Class getMessageClass() {
        return StoreMonitorMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreMonitorMsg tmp = (StoreMonitorMsg) msg;
        BytesIo.writeString(tmp.getDomainName(), encodedDomainKey, out);
        // The monitor must follow the domain name, because restore reads in this order.
        XmlObjectAssembler.store(tmp.getMonitor(), out);
    }

    public ManagerMsg restore(Session conn, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, encodedDomainKey);
        // If the stream holds some other object type, this cast throws ClassCastException.
        DirectoryMonitor monitor = (DirectoryMonitor) XmlObjectAssembler.restore(in);
        return new StoreMonitorMsg(conn, msgId, domainName, monitor);
    }

	/**
	 * One value shared by store and restore, so the writeString and readString calls always match.
	 */
	private final static String encodedDomainKey = decode(prepareKey(""));
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters has its first character XORed with 0x69; 0x69
        // equals 105, which is decode's fifth key value.
        if (chars.length < 2) chars[0] ^= 0x69;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 9 gives 9 % 5 = 4, so that character is XORed with 105.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 106 : i % 5 == 1 ? 65 : i % 5 == 2 ? 38 : i % 5 == 3 ? 6 : 105));
        }
        return new String(chars).intern();
	}
}
