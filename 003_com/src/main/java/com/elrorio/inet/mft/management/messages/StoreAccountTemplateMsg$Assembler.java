/*
 * Turns a StoreAccountTemplateMsg into bytes and back. store writes the domain name through
 * BytesIo and then the template through XmlObjectAssembler. restore reads the same two fields in
 * the same order and builds a new message from the session and id its caller passes in. One static
 * string, computed at class load, goes to both BytesIo calls.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.AccountTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreAccountTemplateMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 44;
    }

    public Class getMessageClass() {
        return StoreAccountTemplateMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreAccountTemplateMsg tmp = (StoreAccountTemplateMsg) msg;
        BytesIo.writeString(tmp.getDomainName(), encodedDomainKey, out);
        // The template must follow the domain name, because restore reads the fields in exactly
        // this order.
        XmlObjectAssembler.store(tmp.getTemplate(), out);
    }

    public ManagerMsg restore(Session conn, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, encodedDomainKey);
        // If the stream holds some other object type, this cast throws ClassCastException.
        AccountTemplate template = (AccountTemplate) XmlObjectAssembler.restore(in);
        return new StoreAccountTemplateMsg(conn, msgId, domainName, template);
    }

	/**
	 * Computed once at class initialisation and shared by store and restore, so writeString and
	 * readString get the same value.
	 */
	private final static String encodedDomainKey = decode(prepareKey(""));
    
    private static char[] prepareKey(String str) {
        char[] chars = str.toCharArray();
        // Only input shorter than two characters has its first character XORed with 0x5c; longer
        // input is returned unchanged.
        if (chars.length < 2) chars[0] ^= 0x5c;
        return chars;
	}
	
	// XORs each char with a repeating five-value key
	private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            // The key repeats with i % 5; for example, index 7 gives 7 % 5 = 2, so that character
            // is XORed with 64.
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 107 : i % 5 == 2 ? 64 : i % 5 == 3 ? 62 : 92));
        }
        return new String(chars).intern();
	}
}
