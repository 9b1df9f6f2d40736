/*
 * Converts SetAccessRulesMsg to and from a byte stream under message type 92. store writes the
 * domain name through BytesIo and then the rule array through XmlObjectAssembler. restore reads
 * the same two items in the same order and builds a new message with the session and id it is
 * given. The two methods must keep the same field order, because reading depends on it.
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
    /**
     * Built once at class load and passed to both writeString and readString, so the writer and
     * the reader use the same argument.
     */
    private static final String literal = decode(prepareChars(""));

    public int getMessageType() {
        // A fixed number that identifies this message type to the messaging layer.
        return 92;
    }

    public Class getMessageClass() {
        return SetAccessRulesMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        SetAccessRulesMsg msg1 = (SetAccessRulesMsg) msg;
        BytesIo.writeString(msg1.getDomainName(), literal, out);
        // The rules array is written as one object after the domain name.
        XmlObjectAssembler.store(msg1.getRules(), out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, literal);
        // The restored object is cast to IPAccessRule[]. Data holding any other type fails here
        // with ClassCastException.
        IPAccessRule[] rules = (IPAccessRule[]) XmlObjectAssembler.restore(in);
        return new SetAccessRulesMsg(connection, id, domainName, rules);
    }

    /**
     * Gives an extra XOR with the case-4 key only to inputs shorter than two characters.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        //noinspection ImplicitNumericConversion
        if (chars.length < 2) chars[0] ^= 0x09;
        return chars;
    }

    private static String decode(char[] chars) {
        // Each position is XORed with the key chosen by its index modulo 5. Position 4, for
        // example, uses 0x09.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^= 0x39; break;
                case 1:  chars[i] ^= 0x45; break;
                case 2:  chars[i] ^= 0x5a; break;
                case 3:  chars[i] ^= 0x21; break;
                case 4:  chars[i] ^= 0x09; break;
            }
        }
        // The result is interned, so equal text shares one instance.
        return new String(chars).intern();
    }
}
