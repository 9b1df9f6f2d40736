package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.StringCodec;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.ManagerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteReportMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 0x67;
    }

    public Class getMessageClass() {
        return DeleteReportMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException {
        DeleteReportMsg deleteReportMsg = (DeleteReportMsg)managerMsg;
        StringCodec.writeString(deleteReportMsg.getDomainName(), lookupKey, outputStream);
        StringCodec.writeString(deleteReportMsg.getReportName(), lookupKey, outputStream);
    }

    public ManagerMsg restore(ManagerConnection connection, long msgId, InputStream inputStream) throws IOException {
        String domainName = StringCodec.readString(inputStream, lookupKey);
        String reportName = StringCodec.readString(inputStream, lookupKey);
        return new DeleteReportMsg(connection, msgId, domainName, reportName);
    }

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x40;
                break;
            case 1:
                mask = 0x52;
                break;
            case 2:
                mask = 7;
                break;
            case 3:
                mask = 0x70;
                break;
            default:
                mask = 0x26;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    private static final String lookupKey = decodeString(toCharsWithMask(""));
}
