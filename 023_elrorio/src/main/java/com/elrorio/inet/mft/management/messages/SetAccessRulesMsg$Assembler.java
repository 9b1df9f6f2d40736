/*
 * Serializes SetAccessRulesMsg for message type 0x5c. store writes the domain name with StreamIo
 * under domainTag, then writes the rules array through XmlObjectAssembler. restore has to read the
 * two parts in that same order and with the same tag, then builds the message from the session and
 * id it is given. domainTag is computed once, at class initialization, with this class's own
 * toCharBuffer and decrypt.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.security.IPAccessRule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetAccessRulesMsg$Assembler implements ManagerMsgAssembler {
    /**
     * The same tag is passed to both writeString and readString, so the two sides stay consistent.
     */
    private static final String domainTag = decrypt(toCharBuffer(""));

    public int getMessageType() {
        return 0x5c;
    }

    public Class getMessageClass() {
        return SetAccessRulesMsg.class;
    }

    public void store(ManagerMsg m, OutputStream out) throws IOException {
        SetAccessRulesMsg m2 = (SetAccessRulesMsg)m;

        // The domain name goes first; restore reads the string before the object, so swapping
        // these two writes would break decoding.
        StreamIo.writeString(m2.getDomainName(), domainTag, out);
        XmlObjectAssembler.store(m2.getRules(), out);
    }

    public ManagerMsg restore(Session c, long id, InputStream in) throws IOException {
        String domainName = StreamIo.readString(in, domainTag);
        // The restored object must be an IPAccessRule array, or the cast throws
        // ClassCastException.
        IPAccessRule[] rules = (IPAccessRule[])(IPAccessRule[])XmlObjectAssembler.restore(in);
        return new SetAccessRulesMsg(c, id, domainName, rules);
    }

    /**
     * Only a one-character string has its first char XORed with an extra constant.
     */
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x31;
        }
        return chars;
    }

    // Decodes an XOR-masked string constant.
    private static String decrypt(char[] chars) {
        // The key for each char depends on its index modulo 5: index 5 reuses the case 0 key and
        // index 6 the case 1 key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 37;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
