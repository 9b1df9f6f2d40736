package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteReportMsg$Assembler
        implements ManagerMsgAssembler {
    private static final String tag;
    private static final char[] encodedTag = toXorChars("");

    public int getMessageType() {
        return 103;
    }

    public Class getMessageClass() {
        return DeleteReportMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output)
            throws IOException {
        DeleteReportMsg deleteReportMsg = (DeleteReportMsg)msg;
        String domainName = deleteReportMsg.getDomainName();
        String reportName = deleteReportMsg.getReportName();
        BytesIo.writeString(domainName, tag, output);
        BytesIo.writeString(reportName, tag, output);
    }

    public ManagerMsg restore(Session ms, long id, InputStream input)
            throws IOException {
        String domainName = BytesIo.readString(input, tag);
        String reportName = BytesIo.readString(input, tag);
        return new DeleteReportMsg(ms, id, domainName, reportName);
    }

    private static char[] toXorChars(final String unencoded) {
        char[] pieces = unencoded.toCharArray();
        if (pieces.length < 2) {
            pieces[0] = (char)((int)pieces[0] ^ 109);
        }
        return pieces;
    }

    private static String xorDecode(final char[] xored) {
        char[] xorings = xored;
        for (int i = 0, max = xored.length; i < max; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 56;
                    break;
                default:
                    mask = 109;
                    break;
            }
            xorings[i] = (char)((int)xorings[i] ^ mask);
        }
        return new String(xorings).intern();
    }

    static {
        tag = xorDecode(DeleteReportMsg$Assembler.encodedTag);
    }
}
