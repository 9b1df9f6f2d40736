package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteAccountTemplateMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 45;
    }

    public Class getMessageClass() {
        return DeleteAccountTemplateMsg.class;
    }

    public void store(ManagerMsg message, OutputStream out) throws IOException {
        DeleteAccountTemplateMsg msg = (DeleteAccountTemplateMsg) message;
        BytesIo.writeString(msg.getDomainName(), keyName, out);
        BytesIo.writeString(msg.getTemplateName(), keyName, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, keyName);
        String templateName = BytesIo.readString(in, keyName);

        return new DeleteAccountTemplateMsg(connection, id, domainName, templateName);
    }

    private static final String keyName = decodeString(encodeChars(""));

    private static char[] encodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 78;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int table[] = {104, 28, 67, 23, 78};
        for (int i = 0, n; i < (n = chars.length); i++) {
            chars[i] ^= table[i % table.length];
        }
        return new String(chars).intern();
    }
}
