package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ReplaceServiceMessage$Assembler implements ManagerMsgAssembler {
    
    private static final String label = decrypt(toXorChars(""));

    public int getMessageType() {
        return 201;
    }

    public Class getMessageClass() {
        return ReplaceServiceMessage.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        ReplaceServiceMessage message = (ReplaceServiceMessage) msg;
        BytesIo.writeString(message.getDomainName(), label, os);
        XmlObjectAssembler.store(message.getOldDescriptor(), os);
        XmlObjectAssembler.store(message.getNewDescriptor(), os);
    }

    public ManagerMsg restore(Session session, long id, InputStream is)
        throws IOException
    {
        String domainName = BytesIo.readString(is, label);
        ServiceDescriptor oldDescriptor = (ServiceDescriptor) XmlObjectAssembler.restore(is);
        ServiceDescriptor newDescriptor = (ServiceDescriptor) XmlObjectAssembler.restore(is);

        return new ReplaceServiceMessage(session, id, domainName, oldDescriptor, newDescriptor);
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (67);
        final int stringLength = 2;
        char[] chars = s.toCharArray();
        if (chars.length < stringLength) {
            chars[0] = (char) (chars[0] ^ scrambleKey);
        }
        return chars;
    }

    // Reverses the XOR scrambling of string literals.
    private static String decrypt(char[] chars) {
        char[] cs = chars;
        for (int i = 0, length = cs.length; i < length; i++) {
            int xorKey = 67;
            switch (i % 5) {
                case 0:
                    xorKey = 120;
                    break;
                case 1:
                    xorKey = 61;
                    break;
                case 2:
                    xorKey = 69;
                    break;
                case 3:
                    xorKey = 85;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
