package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDBDriversMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() { return 18; }

    public Class getMessageClass() { return GetDBDriversMsg.class; }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), mismatchMessage);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        return new GetDBDriversMsg(session, id);
    }

    private static final String mismatchMessage = unscramble(toScrambledChars(""));

    static private char[] toScrambledChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) { b[0] ^= 0x5d; }
        return b;
    }

    // XORs each char with a key that cycles every five positions
    static private String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 42; break;
                case 1: key = 68; break;
                case 2: key = 5; break;
                case 3: key = 48; break;
                default: key = 93; break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
