package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetRestrictionServicesMsg$Assembler implements ManagerMsgAssembler {

    private static final String domainTag = decode("");

    public int getMessageType() {
        return 136;
    }

    public Class getMessageClass() {
        return SetRestrictionServicesMsg.class;
    }

    public void store(final ManagerMsg msg, final OutputStream out) throws IOException {
        final SetRestrictionServicesMsg m = (SetRestrictionServicesMsg) msg;
        BytesIo.writeString(m.getDomainName(), domainTag, out);
        XmlObjectAssembler.store(m.getDescriptors(), out);
    }

    public ManagerMsg restore(final Session session, final long id, final InputStream in) throws IOException {
        final String domainName = BytesIo.readString(in, domainTag);
        final ServiceDescriptor[] descriptors = (ServiceDescriptor[]) XmlObjectAssembler.restore(in);
        return new SetRestrictionServicesMsg(session, id, domainName, descriptors);
    }

    private static char[] prepare(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(final String s) {
        final char[] chars = prepare(s);
        for (int i=0, l=chars.length; i<l; i++) {
            int x;
            switch (i % 5) {
                default: x = 0x6b; break;
                case 1: x = 0x2d; break;
                case 2: x = 0x75; break;
                case 3: x = 0xd; break;
                case 4: x = 0x46; break;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
