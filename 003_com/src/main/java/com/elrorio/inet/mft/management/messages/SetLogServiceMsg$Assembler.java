package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.LogConfiguration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetLogServiceMsg$Assembler implements ManagerMsgAssembler {
    private static final String key = decode(toChars(""));

    public int getMessageType() {
        return 133;
    }

    public Class getMessageClass() {
        return SetLogServiceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        SetLogServiceMsg message = (SetLogServiceMsg) msg;
        BytesIo.writeString(message.getDomainName(), key, out);
        XmlObjectAssembler.store(message.getDescriptor(), out);
        XmlObjectAssembler.store(message.getConfiguration(), out);
    }

    public ManagerMsg restore(Session con, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, key);
        ServiceDescriptor descriptor = (ServiceDescriptor) XmlObjectAssembler.restore(in);
        LogConfiguration configuration = (LogConfiguration) XmlObjectAssembler.restore(in);
        return new SetLogServiceMsg(con, id, domainName, descriptor, configuration);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    // Unmasks a string constant with a repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 61;
                    break;
                case 1:
                    mask = 84;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 41;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }
}
