package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.io.BytesIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteReportMsg$Assembler implements ManagerMsgAssembler {
 
    private static final String key = decode(prepare(""));
        
    public int getMessageType() {
        return 103;
    }

    public Class getMessageClass() {
        return DeleteReportMsg.class;
    }

    public void store(ManagerMsg message, OutputStream outputStream) throws IOException {
        DeleteReportMsg deleteReportMsg = (DeleteReportMsg)message; 
        BytesIo.writeString(deleteReportMsg.getDomainName(), key, outputStream);
        BytesIo.writeString(deleteReportMsg.getReportName(), key, outputStream);
    }

    public ManagerMsg restore(Session session, long id, InputStream inputStream) throws IOException {
        String domainName = BytesIo.readString(inputStream, key);
        String reportName = BytesIo.readString(inputStream, key);
        return new DeleteReportMsg(session, id, domainName, reportName);
    }

    // Decoding of the obfuscated string constant.
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x17;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 9;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 121;
                    break;
                default:
                    mask = 23;
                    break;
            }
            cs[i] = (char) (cs[i] ^ mask);
        }
        return new String(cs).intern();
    }
}
