package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetFailoverServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

    private static final String mismatchMessage;

    @Override
    public int getMessageType() {
        return 26;
    }

    @Override
    public Class getMessageClass() {
        return GetFailoverServiceConfigurationMsg.class;
    }

    @Override
    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), mismatchMessage);
    }

    @Override
    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        return new GetFailoverServiceConfigurationMsg(connection, id);
    }

    static {
        mismatchMessage = xorDecode(toXorChars(""));
    }

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 8;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 116;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
