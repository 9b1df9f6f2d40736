package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetManagerConfigurationMsg$Assembler implements ManagerMsgAssembler {

    private static final String label = decode(xorChars(""));

    public int getMessageType() {
        return 7;
    }

    public Class getMessageClass() {
        return GetManagerConfigurationMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream oStream) throws IOException {
        Assert.areEqual(getMessageClass(), managerMsg.getClass(), label);
        // nothing
    }

    public ManagerMsg restore(Session session, long id, InputStream iStream) throws IOException {
        return new GetManagerConfigurationMsg(session, id);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x72;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 53 :
                        i % 5 == 1 ? 112 :
                        i % 5 == 2 ? 53 :
                        i % 5 == 3 ? 56 :
                        114;
        }
        return new String(chars).intern();
    }
}
