package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.UnsignedInt;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetLogMsg$Assembler implements ManagerMsgAssembler {

    private static final String label = decode(xorChars(""));

    public int getMessageType() {
        return 70;
    }

    public Class getMessageClass() {
        return GetLogMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream oStream) throws IOException {
        GetLogMsg getLogMsg = (GetLogMsg) managerMsg;
        BytesIo.writeString(getLogMsg.getDomainName(), label, oStream);
        UnsignedInt.writeUnsignedInt((long) getLogMsg.getLines(), oStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream iStream) throws IOException {
        String domainName = BytesIo.readString(iStream, label);
        int lines = (int) UnsignedInt.readUnsignedInt(iStream);
        return new GetLogMsg(session, id, domainName, lines);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 22 :
                        i % 5 == 1 ? 111 :
                        i % 5 == 2 ? 24 :
                        i % 5 == 3 ? 27 :
                        92;
        }
        return new String(chars).intern();
    }
}
