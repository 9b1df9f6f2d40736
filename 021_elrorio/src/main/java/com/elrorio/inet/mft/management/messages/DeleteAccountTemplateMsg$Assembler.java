package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteAccountTemplateMsg$Assembler
implements ManagerMsgAssembler {
    private static final String encodedString = decodeString(xorChars(""));

    public int getMessageType() {
        return 45;
    }

    public Class getMessageClass() {
        return DeleteAccountTemplateMsg.class;
    }

    public void store(ManagerMsg m, OutputStream out) throws IOException {
        DeleteAccountTemplateMsg msg = (DeleteAccountTemplateMsg)m;
        BytesIo.writeString(msg.getDomainName(), encodedString, out);
        BytesIo.writeString(msg.getTemplateName(), encodedString, out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, encodedString);
        String templateName = BytesIo.readString(in, encodedString);
        return new DeleteAccountTemplateMsg(session, id, domainName, templateName);
    }

    // Helpers that decode the obfuscated string constant
    private static char[] xorChars(String s) {
        char[] result = s.toCharArray();
        int len = result.length;
        if (len < 2) {
            result[0] = (char)(result[0] ^ 0x2E);
        }
        return result;
    }

    private static String decodeString(char[] input) {
        int i = 0;
        int len = input.length;
        while (len > i) {
            switch (i % 5) {
                case 0: {
                    input[i] = (char)(input[i] ^ 0x17);
                    break;
                }
                case 1: {
                    input[i] = (char)(input[i] ^ 0x3D);
                    break;
                }
                case 2: {
                    input[i] = (char)(input[i] ^ 0x65);
                    break;
                }
                case 3: {
                    input[i] = (char)(input[i] ^ 0x13);
                    break;
                }
                default: {
                    input[i] = (char)(input[i] ^ 0x2E);
                }
            }
            ++i;
        }
        return new String(input).intern();
    }
}
