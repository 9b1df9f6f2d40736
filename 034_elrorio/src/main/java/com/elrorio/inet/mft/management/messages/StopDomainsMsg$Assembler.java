package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StopDomainsMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 113;
    }

    public Class getMessageClass() {
        return StopDomainsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), errorMessage);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        return new StopDomainsMsg(session, id);
    }

    private static final String errorMessage = unmaskToString(maskChars(""));

    private static char[] maskChars(String chars) {
        char[] maskedChars = chars.toCharArray();

        // short strings carry an extra mask on their first character
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 0x4a;
        }

        return maskedChars;
    }

    private static String unmaskToString(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            maskedChars[i] ^= i % 5 == 0 ? 0x6a : i % 5 == 1 ? 0x60 : i % 5 == 2 ? 0x4d : i % 5 == 3 ? 0x5f : 0x4a;
        }

        return new String(maskedChars).intern();
    }
}
