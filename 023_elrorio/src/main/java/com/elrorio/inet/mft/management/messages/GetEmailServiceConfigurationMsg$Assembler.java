package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetEmailServiceConfigurationMsg$Assembler implements ManagerMsgAssembler {

    private static final String emailConfigMismatchMessage = decodeString(toMaskedChars(""));

    /**
     * {@inheritDoc}
     */
    public int getMessageType() {
        return 23;
    }

    /**
     * {@inheritDoc}
     */
    public Class getMessageClass() {
        return GetEmailServiceConfigurationMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), emailConfigMismatchMessage);
    }

    /**
     * {@inheritDoc}
     */
    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        return new GetEmailServiceConfigurationMsg(connection, id);
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        char[] masks = new char[5];
        masks[3] = 0x74;
        masks[2] = 0x4b;
        masks[4] = 0x42;
        masks[1] = 0x20;
        masks[0] = 0x0f;

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= masks[i % 5];
        }
        return new String(chars).intern();
    }
}
