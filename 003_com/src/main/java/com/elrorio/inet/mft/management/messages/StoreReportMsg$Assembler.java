/*
 * Serializes and rebuilds StoreReportMsg under type code 102. store writes the domain name through
 * BytesIo and then the Report through XmlObjectAssembler. restore reads them back in the same
 * order and combines them with the caller's session and id into a new message. A static string
 * computed once at class load is shared by both BytesIo calls.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.audit.reporting.Report;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreReportMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 102;
    }

    public Class getMessageClass() {
        return StoreReportMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreReportMsg tmp = (StoreReportMsg) msg;
        BytesIo.writeString(tmp.getDomainName(), encodedDomainKey, out);
        // The report is written after the domain name, and restore expects exactly this order.
        XmlObjectAssembler.store(tmp.getReport(), out);
    }

    public ManagerMsg restore(Session conn, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, encodedDomainKey);
        // If the stream holds some other object type, this cast throws ClassCastException.
        Report tmpReport = (Report) XmlObjectAssembler.restore(in);
        return new StoreReportMsg(conn, msgId, domainName, tmpReport);
    }

	/**
	 * Shared by store and restore, so writeString and readString are given the same value.
	 */
	private final static String encodedDomainKey = decode(prepareKey(""));
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters is changed, by XORing its first character with
        // 0x3d; 0x3d equals 61, decode's fifth key value.
        if (chars.length < 2) chars[0] ^= 0x3d;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	@SuppressWarnings("cast")
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // For example, index 6 gives 6 % 5 = 1, so that character is XORed with 119.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 71 : i % 5 == 1 ? 119 : i % 5 == 2 ? 60 : i % 5 == 3 ? 84 : 61));
        }
        return new String(chars).intern();
	}
}
