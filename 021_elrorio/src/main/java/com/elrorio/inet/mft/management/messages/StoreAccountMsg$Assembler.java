/*
 * Converts StoreAccountMsg objects to and from a byte stream under message type code 42. store
 * writes the domain name through BytesIo with a key string, then writes the Account through
 * XmlObjectAssembler. restore reads the same two fields in the same order and builds a new message
 * from the session and id it is given. The key string is computed once, when the class loads, by
 * XOR-ing each character against a cycle of five values.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreAccountMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 42;
    }

    public Class getMessageClass() {
        return StoreAccountMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreAccountMsg accMsg = (StoreAccountMsg)msg;
        // The domain name is written first and restore reads it first, so both methods must keep
        // this field order or the stream will be misread.
        BytesIo.writeString(accMsg.getDomainName(), domainKey, out);

        XmlObjectAssembler.store(accMsg.getAccount(), out);
    }

    public ManagerMsg restore(Session session, long msgId, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, domainKey);
        // The cast assumes the XML payload holds an Account; any other restored object makes it
        // throw ClassCastException.
        Account account = (Account)XmlObjectAssembler.restore(in);

        return new StoreAccountMsg(session, msgId, domainName, account);
    }

    /**
     * The same key is passed to writeString and to readString, so the writer and the reader always
     * agree on it.
     */
    private static final String domainKey = decodeString(toXorChars(""));

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String xoredString) {
        char[] chars = xoredString.toCharArray();
        // Arrays of two or more characters pass through untouched; only a shorter input has its
        // first character XOR-ed with 117 before decodeString runs.
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 117);
        }
        return chars;
    }

    // Reverses the XOR obfuscation applied to the string constants.
    private static String decodeString(char[] chars) {
        // The key is picked by position modulo 5: index 7 gives 7 % 5 = 2, so key 49, and index 9
        // gives remainder 4, which falls to the default, 117.
        for (int i=0, n=chars.length; i<n; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] ^= key;
        }
        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

}
