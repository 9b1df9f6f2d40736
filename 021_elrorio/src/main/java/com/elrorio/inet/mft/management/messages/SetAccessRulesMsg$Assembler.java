/*
 * Serializes the set-access-rules message under type code 92: the domain name is written as a
 * keyed string through BytesIo, and the IP access rules follow as one XML object. restore reads
 * the same two items in the same order, casts the second to IPAccessRule[] and builds the message
 * with the session and id its caller passes in. Both directions share the domainNameKey constant,
 * and the message constructor rejects a null name or rule array.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.security.IPAccessRule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetAccessRulesMsg$Assembler implements ManagerMsgAssembler {
    private static final String domainNameKey = decodeString(toXorChars(""));

    public int getMessageType() {
        return 92;
    }

    public Class getMessageClass() {
        return SetAccessRulesMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        SetAccessRulesMsg message = (SetAccessRulesMsg) msg;

        // The name must come before the rules, because restore reads them in that order from the
        // same stream.
        BytesIo.writeString(message.getDomainName(), domainNameKey, out);
        XmlObjectAssembler.store(message.getRules(), out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, domainNameKey);
        // If the stream holds anything other than an IPAccessRule array at this point, the cast
        // throws ClassCastException.
        IPAccessRule[] rules = (IPAccessRule[]) XmlObjectAssembler.restore(in);
        return new SetAccessRulesMsg(session, id, domainName, rules);
    }
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length<2) chars[0]^=10;
        return chars;
    }
    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] encryptedChars) {
        int end = encryptedChars.length;
        char[] chars = encryptedChars;
            for (int i = 0; end > i; ++i) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char)(chars[i] ^ 35);
                        break;
                    case 1:
                        chars[i] = (char)(chars[i] ^ 55);
                        break;
                    case 2:
                        chars[i] = (char)(chars[i] ^ 2);
                        break;
                    case 3:
                        chars[i] = (char)(chars[i] ^ 16);
                        break;
                    default:
                        chars[i] = (char)(chars[i] ^ 10);
                        break;
                }
            }
            return new String(chars).intern();
    }
}
