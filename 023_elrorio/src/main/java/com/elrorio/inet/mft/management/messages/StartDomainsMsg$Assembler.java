package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartDomainsMsg$Assembler
    implements ManagerMsgAssembler {

    private static final String mismatchMessage = decode(toChars(""));

    public int getMessageType() {
        return 0x70;
    }

    public Class getMessageClass() {
        return StartDomainsMsg.class;
    }

    public void store(ManagerMsg messageCandidate, OutputStream out)
        throws IOException {
        Assert.areEqual(getMessageClass(), messageCandidate.getClass(), mismatchMessage);
    }

    public ManagerMsg restore(Session connection, long messageId, InputStream in)
        throws IOException {
        return new StartDomainsMsg(connection, messageId);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7d;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        int[] key = {101, 25, 121, 68, 125};
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= key[i % 5];
        }
        return new String(chars).intern();
    }
}
