package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.security.IPAccessRule;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetAccessRulesMsg$Assembler implements ManagerMsgAssembler {
    
    private static final String label = decrypt(toXorChars(""));
    
    public int getMessageType() {
        return 92;
    }

    public Class getMessageClass() {
        return SetAccessRulesMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        SetAccessRulesMsg message = (SetAccessRulesMsg) msg;
        BytesIo.writeString(message.getDomainName(), label, os);
        XmlObjectAssembler.store(message.getRules(), os);
    }

    public ManagerMsg restore(Session session, long id, InputStream is)
        throws IOException
    {
        String domainName = BytesIo.readString(is, label);
        IPAccessRule[] rules = (IPAccessRule[]) XmlObjectAssembler.restore(is);

        return new SetAccessRulesMsg(session, id, domainName, rules);
    }

    private static char[] toXorChars(String s) {
        final int scrambleKey = (49);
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
            int xorKey = 49;
            switch (i % 5) {
                case 0:
                    xorKey = 27;
                    break;
                case 1:
                    xorKey = 28;
                    break;
                case 2:
                    xorKey = 93;
                    break;
                case 3:
                    xorKey = 30;
                    break;
            }
            cs[i] ^= xorKey;
        }
        return new String(cs).intern();
    }
}
