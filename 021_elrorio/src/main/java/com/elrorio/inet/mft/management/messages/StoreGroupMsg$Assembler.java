/*
 * Converts StoreGroupMsg objects to and from a byte stream under type code 52. store writes the
 * domain name through BytesIo with a key string, then writes the Group as XML through
 * XmlObjectAssembler. restore reads the two fields back in the same order and creates a message
 * for the given session and id. The key string is decoded once, when the class loads, by XOR-ing
 * characters with a cycle of five values.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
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
        StoreGroupMsg accMsg = (StoreGroupMsg)msg;
        // restore expects the domain name before the XML, so this write has to stay ahead of the
        // group.
        BytesIo.writeString(accMsg.getDomainName(), domainKey, out);

        XmlObjectAssembler.store(accMsg.getGroup(), out);
    }

    public ManagerMsg restore(Session session, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, domainKey);
        // The cast requires the restored XML object to be a Group; anything else raises
        // ClassCastException.
        Group group = (Group)XmlObjectAssembler.restore(in);
        return new StoreGroupMsg(session, msgId, domainName, group);
    }

    /**
     * store and restore pass this same key to BytesIo, which keeps the encoding and decoding of
     * the domain name in step.
     */
    private static final String domainKey = decodeString(toXorChars(""));

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String xoredString) {
        char[] chars = xoredString.toCharArray();
        // Only shorter arrays are touched; the 83 XOR-ed here matches decodeString's default key,
        // while index 0 there uses 45.
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 83);
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        // The key depends on index modulo 5: index 3 uses 63, and index 13 (13 % 5 = 3) uses 63
        // again.
        for (int i=0, n=chars.length; i<n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 63;
                    break;
                default:
                    key = 83;
                    break;
            }
            chars[i] ^= key;
        }
        // The returned string is the interned copy, shared by any equal value in the pool.
        return new String(chars).intern();
    }

}
