package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDirectoryMonitorsMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() { return 151; }

    public Class getMessageClass() { return GetDirectoryMonitorsMsg.class; }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        String domainName = ((GetDirectoryMonitorsMsg)msg).getDomainName();
        BytesIo.writeString(domainName, streamKey, out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, streamKey);
        return new GetDirectoryMonitorsMsg(session, id, domainName);
    }

    private static final String streamKey = unscramble(toScrambledChars(""));

    static private char[] toScrambledChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) { b[0] ^= 0x63; }
        return b;
    }

    // XORs each char with a key that cycles every five positions
    static private String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 64; break;
                case 1: key = 116; break;
                case 2: key = 90; break;
                case 3: key = 63; break;
                default: key = 99; break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
