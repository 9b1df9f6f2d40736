package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetSyslogServiceMsg$Assembler implements ManagerMsgAssembler {
    private static final String domainKey;

    public int getMessageType() {
        return 200;
    }

    public Class getMessageClass() {
        return SetSyslogServiceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream stream) throws IOException {
        SetSyslogServiceMsg peeker = (SetSyslogServiceMsg)msg;
        BytesIo.writeString(peeker.getDomainName(), domainKey, stream);
        XmlObjectAssembler.store(peeker.getDescriptor(), stream);
    }

    public ManagerMsg restore(Session connection, long id, InputStream stream) throws IOException {
        String domainName = BytesIo.readString(stream, domainKey);
        ServiceDescriptor descriptor = (ServiceDescriptor)XmlObjectAssembler.restore(stream);
        return new SetSyslogServiceMsg(connection, id, domainName, descriptor);
    }

    static {
        domainKey = decode(xorChars(""));
    }

    private static char[] xorChars(String one) {
        char[] chars = one.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2c;
        return chars;
    }

    // Unmasks a string constant with a five-value repeating XOR key.
    private static String decode(char[] parameter) {
        int length;
        int d;
        char part;
        for (d = 0, length = parameter.length; length > d; ++d) {
            switch (d % 5) {
                case 0:
                    part = 72;
                    break;
                case 1:
                    part = 44;
                    break;
                case 2:
                    part = 25;
                    break;
                case 3:
                    part = 7;
                    break;
                default:
                    part = 44;
                    break;
            }
            parameter[d] ^= part;
        }
        return new String(parameter).intern();
    }
}
