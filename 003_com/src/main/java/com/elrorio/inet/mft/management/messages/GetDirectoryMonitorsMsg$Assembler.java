package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDirectoryMonitorsMsg$Assembler implements ManagerMsgAssembler {

    private static final String tag;

    @Override
    public int getMessageType() {
        return 151;
    }

    @Override
    public Class getMessageClass() {
        return GetDirectoryMonitorsMsg.class;
    }

    @Override
    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        BytesIo.writeString(((GetDirectoryMonitorsMsg) msg).getDomainName(), tag, os);
    }

    @Override
    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        String domainName = BytesIo.readString(is, tag);
        return new GetDirectoryMonitorsMsg(connection, id, domainName);
    }

    static {
        tag = xorDecode(toXorChars(""));
    }

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 103;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
