package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartDomainsMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 112;
    }

    public Class getMessageClass() {
        return StartDomainsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), errorMessage);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        return new StartDomainsMsg(session, id);
    }

    private static final String errorMessage = unmaskToString(maskChars(""));

    private static char[] maskChars(String chars) {
        char[] maskedChars = chars.toCharArray();

        // short strings carry an extra mask on their first character
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 0x43;
        }

        return maskedChars;
    }

    private static String unmaskToString(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            maskedChars[i] ^= i % 5 == 0 ? 0x16 : i % 5 == 1 ? 0x02 : i % 5 == 2 ? 0x10 : i % 5 == 3 ? 0x19 : 0x43;
        }

        return new String(maskedChars).intern();
    }
}
