package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteDomainMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(prepare(""));
        
    public int getMessageType() {
        return 33;
    }

    public Class getMessageClass() {
        return DeleteDomainMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        BytesIo.writeString(((DeleteDomainMsg) msg).getDomainName(), key, os);
    }

    public ManagerMsg restore(Session session, long id, InputStream is) throws IOException {
        String domainName = BytesIo.readString(is, key);       
        return new DeleteDomainMsg(session, id, domainName);
    }

    // Decoding of the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x2a;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 94;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 52;
                    break;
                default:
                    mask = 42;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }
}
