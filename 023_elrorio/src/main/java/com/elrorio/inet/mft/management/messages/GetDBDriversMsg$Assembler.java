package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDBDriversMsg$Assembler implements ManagerMsgAssembler {

    private static final String dbDriversMismatchMessage = decodeString(toMaskedChars(""));

    /**
     * {@inheritDoc}
     */
    public int getMessageType() {
        return 18;
    }

    /**
     * {@inheritDoc}
     */
    public Class getMessageClass() {
        return GetDBDriversMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), dbDriversMismatchMessage);
    }

    /**
     * {@inheritDoc}
     */
    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        return new GetDBDriversMsg(connection, id);
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x61;
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        char[] masks = new char[5];
        masks[3] = 0x69;
        masks[2] = 0x35;
        masks[4] = 0x61;
        masks[1] = 0x1e;
        masks[0] = 0x10;

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= masks[i % 5];
        }
        return new String(chars).intern();
    }
}
