package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetEmailServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

    private static final String mismatchMessage;

    @Override
    public int getMessageType() {
        return 23;
    }

    @Override
    public Class getMessageClass() {
        return GetEmailServiceConfigurationMsg.class;
    }

    @Override
    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), mismatchMessage);
    }

    @Override
    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        return new GetEmailServiceConfigurationMsg(connection, id);
    }

    static {
        mismatchMessage = xorDecode(toXorChars(""));
    }

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xe;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
