package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteGroupMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(prepare(""));
        
    public int getMessageType() {
        return 53;
    }

    public Class getMessageClass() {
        return DeleteGroupMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        DeleteGroupMsg m = (DeleteGroupMsg) msg; 
        BytesIo.writeString(m.getDomainName(), key, os);
        BytesIo.writeString(m.getGroupName(), key, os);
    }

    public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
        String domainName = BytesIo.readString(is, key);
        String groupName = BytesIo.readString(is, key);
        return new DeleteGroupMsg(session, id, domainName, groupName);
    }

    // Decoding of the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xc;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 118;
                    break;
                case 1:
                    mask = 12;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 126;
                    break;
                default:
                    mask = 12;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }
}
