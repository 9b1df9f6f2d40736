/*
 * Serializes and rebuilds TestAuthenticationServiceMsg. store writes the service descriptor
 * through XmlObjectAssembler, then the login and the password as two StreamIo strings with the
 * same class-level key. restore reads the three values back in that exact order and builds the
 * message with the caller's session and id. Login and password are adjacent strings of the same
 * kind, so swapping either pair of calls would quietly exchange them instead of failing.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestAuthenticationServiceMsg$Assembler implements ManagerMsgAssembler {

    /**
     * Fixed type code for this message kind, tied to TestAuthenticationServiceMsg through
     * getMessageClass.
     */
    public int getMessageType() {
        return 120;
    }

    public Class getMessageClass() {
        return TestAuthenticationServiceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        TestAuthenticationServiceMsg mm = (TestAuthenticationServiceMsg)msg;
        XmlObjectAssembler.store(mm.getDescriptor(), os);
        // The login comes before the password, and restore reads them in this order.
        StreamIo.writeString(mm.getLogin(), key, os);
        StreamIo.writeString(mm.getPassword(), key, os);
    }

    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(is);
        // Both reads use the same static key that store writes with.
        String login = StreamIo.readString(is, key);
        String password = StreamIo.readString(is, key);
        return new TestAuthenticationServiceMsg(connection, id, descriptor, login, password);
    }

    private static final String key = fromXorChars(toXorChars(""));

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= (char)0x55;
        }
        return chars;
    }

    /**
     * XORs each char in place with a mask from a five-entry cycle indexed by position mod 5 and
     * returns the interned String.
     */
    private static String fromXorChars(char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        for(int i = 0; i < length; i++) {
            char[] target = buffer;
            int index = i;
            int value = target[index];
            int keyIndex = i % 5;
            int mask;
            switch(keyIndex) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 81;
                    break;
                default:
                    mask = 85;
            }
            char decoded = (char)(value ^ mask);
            target[index] = decoded;
        }
        return (new String(chars)).intern();
    }

}
