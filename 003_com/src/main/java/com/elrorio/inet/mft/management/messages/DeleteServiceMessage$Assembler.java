package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.StringCodec;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.ManagerConnection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteServiceMessage$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 0xca;
    }

    public Class getMessageClass() {
        return DeleteServiceMessage.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream outputStream) throws IOException {
        DeleteServiceMessage deleteServiceMessage = (DeleteServiceMessage) managerMsg;

        StringCodec.writeString(deleteServiceMessage.getDomainName(), lookupKey, outputStream);

        XmlObjectAssembler.store(deleteServiceMessage.getDescriptor(), outputStream);
    }

    public ManagerMsg restore(ManagerConnection connection, long msgId, InputStream inputStream) throws IOException {
        String domainName = StringCodec.readString(inputStream, lookupKey);

        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(inputStream);

        return new DeleteServiceMessage(connection, msgId, domainName, descriptor);
    }

    private static char[] toCharsWithMask(String anInput) {
        char[] chars = anInput.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char ch = chars[i];
            int mask;
            switch (i % 5) {
            case 0:
                mask = 0x35;
                break;
            case 1:
                mask = 0x7b;
                break;
            case 2:
                mask = 0x5c;
                break;
            case 3:
                mask = 0x1d;
                break;
            default:
                mask = 0x2e;
            }
            ch ^= mask;
            chars[i] = ch;
        }
        return new String(chars).intern();
    }

    private static final String lookupKey = decodeString(toCharsWithMask(""));
}
