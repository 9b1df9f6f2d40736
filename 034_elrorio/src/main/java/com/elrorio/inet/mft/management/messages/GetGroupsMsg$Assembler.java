package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetGroupsMsg$Assembler implements ManagerMsgAssembler {

    private static final String label = decode(xorChars(""));

    public int getMessageType() {
        return 50;
    }

    public Class getMessageClass() {
        return GetGroupsMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream oStream) throws IOException {
        BytesIo.writeString(((GetGroupsMsg) managerMsg).getDomainName(), label, oStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream iStream) throws IOException {
        String domainName = BytesIo.readString(iStream, label);
        return new GetGroupsMsg(session, id, domainName);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 7 :
                        i % 5 == 1 ? 8 :
                        i % 5 == 2 ? 125 :
                        i % 5 == 3 ? 95 :
                        106;
        }
        return new String(chars).intern();
    }
}
