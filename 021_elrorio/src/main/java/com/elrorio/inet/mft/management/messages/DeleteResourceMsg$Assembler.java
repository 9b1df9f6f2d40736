package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteResourceMsg$Assembler implements ManagerMsgAssembler {
 
    private static final String key = decode(prepare(""));
        
    public int getMessageType() {
        return 61;
    }
    
    public Class getMessageClass() {
        return DeleteResourceMsg.class;
    }

    public void store(ManagerMsg message, OutputStream outputStream) throws IOException {
        DeleteResourceMsg deleteResourceMsg = (DeleteResourceMsg)message; 
        BytesIo.writeString(deleteResourceMsg.getDomainName(), key, outputStream);
        BytesIo.writeString(deleteResourceMsg.getResourceName(), key, outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
        String domainName = BytesIo.readString(inputStream, key);
        String resourceName = BytesIo.readString(inputStream, key);
        return new DeleteResourceMsg(session, id, domainName, resourceName);
    }

    // Decoding of the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x4d;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 109;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 84;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 77;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }
}
