package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.vfs.AccountTemplate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreAccountTemplateMsg$Assembler implements ManagerMsgAssembler {
    @SuppressWarnings({"unchecked"})
    static private final transient String domainKey = xorDecode(toXorChars(""));

    public int getMessageType() {
        return 44;
    }

    public Class getMessageClass() {
        return StoreAccountTemplateMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream os) throws IOException {
        StoreAccountTemplateMsg msg = (StoreAccountTemplateMsg) managerMsg;
        StreamIo.writeString(msg.getDomainName(), domainKey, os);
        XmlObjectAssembler.store(msg.getTemplate(), os);
    }

    public ManagerMsg restore(Session connection, long id, InputStream is) throws IOException {
        String domainName = StreamIo.readString(is, domainKey);
        AccountTemplate template = (AccountTemplate) XmlObjectAssembler.restore(is);
        return new StoreAccountTemplateMsg(connection, id, domainName, template);
    }

    @SuppressWarnings({"WeakerAccess", "unchecked"})
    static private char[] toXorChars(String input) {
        {
            char[] chars = input.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= (char) 3;
            }
            return chars;
        }
    }

    static private String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key(i));
        }
        return new String(chars).intern();
    }

    @SuppressWarnings({"WeakerAccess"})
    static private int key(int i) {
        switch (i % 5) {
            case 0:
                return 39;
            case 1:
                return 36;
            case 2:
                return 22;
            case 3:
                return 14;
            default:
                return 3;
        }
    }
}
