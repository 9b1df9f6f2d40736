package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetPasswordServiceMsg$Assembler implements ManagerMsgAssembler {

    private static final String domainNameKey = decodeString(prepareKey(""));

    public int getMessageType() {
        return 137; /* message # */
    }

    public Class getMessageClass() {
        return SetPasswordServiceMsg.class;
    }

    public void store(ManagerMsg managerMessage, OutputStream output) throws IOException {
        SetPasswordServiceMsg message = (SetPasswordServiceMsg) managerMessage;
        StreamIo.writeString(message.getDomainName(), domainNameKey, output);
        XmlObjectAssembler.store(message.getDescriptor(), output);
    }

    public ManagerMsg restore(Session connection2, long id, InputStream input) throws IOException {
        String domainName = StreamIo.readString(input, domainNameKey);
        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(input);
        return new SetPasswordServiceMsg(connection2, id, domainName, descriptor);
    }

    private static char[] prepareKey(String key) {
        char[] se = key.toCharArray();
        if (se.length < 2) {
            se[0] ^= 0x73;
        }
        return se;
    }

    // XORs each character with a key that cycles over five values
    private static String decodeString(char[] ss) {
        for (int i = 0, shift = 0, n = ss.length; i < n; i++, shift++) {
            ss[i] ^= (char) (shift % 5 == 0 ? 'F' : shift % 5 == 1 ? '\u000f' : shift % 5 == 2 ? '/' :
                    shift % 5 == 3 ? '\u0002' : 's');
        }
        return new String(ss).intern();
    }
}
