package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuitMsg$Assembler implements ManagerMsgAssembler {
    
    private static final String label = decrypt(toXorChars(""));

    public int getMessageType() {
        return 6;
    }

    public Class getMessageClass() {
        return QuitMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), label);
    }

    public ManagerMsg restore(Session session, long id, InputStream is)
        throws IOException
    {
        return new QuitMsg(session, id);
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (51);
        final int stringLength = 2;
        char[] chars = s.toCharArray();
        if (chars.length < stringLength) {
            chars[0] = (char) (chars[0] ^ scrambleKey);
        }
        return chars;
    }

    // Reverses the XOR scrambling of string literals.
    private static String decrypt(char[] chars) {
        char[] cs = chars;
        for (int i = 0, length = cs.length; i < length; i++) {
            int xorKey = 51;
            switch (i % 5) {
                case 0:
                    xorKey = 1;
                    break;
                case 1:
                    xorKey = 26;
                    break;
                case 2:
                    xorKey = 86;
                    break;
                case 3:
                    xorKey = 2;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
