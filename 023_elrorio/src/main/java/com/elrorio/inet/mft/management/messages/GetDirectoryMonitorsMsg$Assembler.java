package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDirectoryMonitorsMsg$Assembler implements ManagerMsgAssembler {

    private static final String domainNameKey = decodeString(toMaskedChars(""));

    /**
     * {@inheritDoc}
     */
    public int getMessageType() {
        return 151;
    }

    /**
     * {@inheritDoc}
     */
    public Class getMessageClass() {
        return GetDirectoryMonitorsMsg.class;
    }

    /**
     * {@inheritDoc}
     */
    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StreamIo.writeString(((GetDirectoryMonitorsMsg) msg).getDomainName(), domainNameKey, out);
    }

    /**
     * {@inheritDoc}
     */
    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = StreamIo.readString(in, domainNameKey);
        return new GetDirectoryMonitorsMsg(connection, id, domainName);
    }

    private static char[] toMaskedChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    private static String decodeString(char chars[]) {
        char[] masks = new char[5];
        masks[3] = 0x40;
        masks[2] = 0x0b;
        masks[4] = 0x77;
        masks[1] = 0x39;
        masks[0] = 0x5c;

        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= masks[i % 5];
        }
        return new String(chars).intern();
    }
}
