package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteMonitorMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(prepare(""));
        
    public int getMessageType() {
        return 141;
    }

    public Class getMessageClass() {
        return DeleteMonitorMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        DeleteMonitorMsg m = (DeleteMonitorMsg) msg; 
        BytesIo.writeString(m.getDomainName(), key, os);
        BytesIo.writeString(m.getMonitorName(), key, os);
    }

    public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
        String domainName = BytesIo.readString(is, key);       
        String monitorName = BytesIo.readString(is, key);       
        return new DeleteMonitorMsg(session, id, domainName, monitorName);
    }

    // Decoding of the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x32;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 60;
                    break;
                default:
                    mask = 50;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }
}
