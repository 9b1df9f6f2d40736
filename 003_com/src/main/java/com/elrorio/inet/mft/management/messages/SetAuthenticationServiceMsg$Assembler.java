/*
 * Serialises SetAuthenticationServiceMsg under message type 131. On store, the domain name goes
 * out first as a string through BytesIo and the service descriptor second through
 * XmlObjectAssembler. On restore, the same order is read back and passed, with the given session
 * and id, to the message constructor. Any change to one side's order has to be made on the other
 * side too.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetAuthenticationServiceMsg$Assembler implements ManagerMsgAssembler {
    /**
     * A single static value that both the string writer and the string reader receive.
     */
    private static final String literal = decode(prepareChars(""));

    public int getMessageType() {
        // The type number that pairs this assembler with SetAuthenticationServiceMsg.
        return 131;
    }

    public Class getMessageClass() {
        return SetAuthenticationServiceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        // Casting a message of any other class throws ClassCastException before anything is
        // written.
        SetAuthenticationServiceMsg msg1 = (SetAuthenticationServiceMsg) msg;
        BytesIo.writeString(msg1.getDomainName(), literal, out);
        XmlObjectAssembler.store(msg1.getDescriptor(), out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, literal);
        // The restored object must be a ServiceDescriptor, or the cast fails.
        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(in);
        // The new message runs the constructor's null checks on the restored values.
        return new SetAuthenticationServiceMsg(connection, id, domainName, descriptor);
    }

    /**
     * Applies the case-4 key once to the first character of inputs shorter than two characters.
     */
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        //noinspection ImplicitNumericConversion
        if (chars.length < 2) chars[0] ^= 0x55;
        return chars;
    }

    private static String decode(char[] chars) {
        // XORs each character with the key for its index modulo 5. Indices 3 and 8, for example,
        // both use 0x17.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:  chars[i] ^= 0x31; break;
                case 1:  chars[i] ^= 0x5b; break;
                case 2:  chars[i] ^= 0x19; break;
                case 3:  chars[i] ^= 0x17; break;
                case 4:  chars[i] ^= 0x55; break;
            }
        }
        // Returns the interned form of the result.
        return new String(chars).intern();
    }
}
