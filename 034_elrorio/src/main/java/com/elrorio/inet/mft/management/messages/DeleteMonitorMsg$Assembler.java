package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteMonitorMsg$Assembler
        implements ManagerMsgAssembler {
    private static final String tag;
    private static final char[] encodedTag = toXorChars("");

    public int getMessageType() {
        return 141;
    }

    public Class getMessageClass() {
        return DeleteMonitorMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream output)
            throws IOException {
        DeleteMonitorMsg deleteMonitorMsg = (DeleteMonitorMsg)msg;
        String domainName = deleteMonitorMsg.getDomainName();
        String monitorName = deleteMonitorMsg.getMonitorName();
        BytesIo.writeString(domainName, tag, output);
        BytesIo.writeString(monitorName, tag, output);
    }

    public ManagerMsg restore(Session ms, long id, InputStream input)
            throws IOException {
        String domainName = BytesIo.readString(input, tag);
        String monitorName = BytesIo.readString(input, tag);
        return new DeleteMonitorMsg(ms, id, domainName, monitorName);
    }

    private static char[] toXorChars(final String unencoded) {
        char[] pieces = unencoded.toCharArray();
        if (pieces.length < 2) {
            pieces[0] = (char)((int)pieces[0] ^ 91);
        }
        return pieces;
    }

    private static String xorDecode(final char[] xored) {
        char[] xorings = xored;
        for (int i = 0, max = xored.length; i < max; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 3;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 91;
                    break;
            }
            xorings[i] = (char)((int)xorings[i] ^ mask);
        }
        return new String(xorings).intern();
    }

    static {
        tag = xorDecode(DeleteMonitorMsg$Assembler.encodedTag);
    }
}
