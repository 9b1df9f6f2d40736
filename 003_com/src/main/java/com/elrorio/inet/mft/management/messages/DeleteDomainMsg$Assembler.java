package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteDomainMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 33;
    }

    public Class getMessageClass() {
        return DeleteDomainMsg.class;
    }

    public void store(ManagerMsg message, OutputStream out) throws IOException {
        DeleteDomainMsg msg = (DeleteDomainMsg) message;
        BytesIo.writeString(msg.getDomainName(), keyName, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, keyName);

        return new DeleteDomainMsg(connection, id, domainName);
    }

    private static final String keyName = decodeString(encodeChars(""));

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 79;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {11, 27, 31, 26, 79};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
