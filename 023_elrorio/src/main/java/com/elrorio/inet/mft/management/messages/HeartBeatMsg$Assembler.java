/*
 * Stores and restores heartbeat messages under type code 5. A heartbeat has no body: store only
 * asserts that the message is exactly a HeartBeatMsg and writes nothing, and restore reads
 * nothing, building the message from the session and id its caller passes in.
 */
package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HeartBeatMsg$Assembler
        implements ManagerMsgAssembler {

    private static final String messageText = decodeString(decodeChars(""));

    public int getMessageType() {
        return 5;
    }

    public Class getMessageClass() {
        return HeartBeatMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output) throws IOException {
        // The check compares classes for equality, so a subclass of HeartBeatMsg would fail it
        // too.
        Assert.areEqual(getMessageClass(), msg.getClass(), messageText);
    }

    public ManagerMsg restore(Session owner, long id, InputStream input) throws IOException {
        return new HeartBeatMsg(owner, id);
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length >= 2) {
            return c;
        }
        c[0] ^= 0x55;
        return c;
    }

    /**
     * XORs each char in place with one of five constants picked by index modulo 5, then returns
     * the interned String.
     */
    private static String decodeString(char[] c) {
        int i, j;
        char k;
        for (i = 0, j = c.length; j>i; ++i) {
            k = c[i];
            switch (i%5) {
                case 0: k ^= 0x5a;
                    break;
                case 1: k ^= 0x67;
                    break;
                case 2: k ^= 0x13;
                    break;
                case 3: k ^= 0x7c;
                    break;
                default: k ^= 0x55;
            }
            c[i] = k;
        }
        return new String(c).intern();
    }

}
