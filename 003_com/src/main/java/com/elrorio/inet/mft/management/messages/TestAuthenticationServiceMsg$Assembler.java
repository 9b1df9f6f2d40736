package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestAuthenticationServiceMsg$Assembler implements ManagerMsgAssembler {
    private static final String tag = decode(decodeChars(""));

    public int getMessageType() {
        return 120;
    }

    public Class getMessageClass() {
        return TestAuthenticationServiceMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        TestAuthenticationServiceMsg testAuthenticationServiceMsg = (TestAuthenticationServiceMsg) msg;
        XmlObjectAssembler.store(testAuthenticationServiceMsg.getDescriptor(), os);
        BytesIo.writeString(testAuthenticationServiceMsg.getLogin(), tag, os);
        BytesIo.writeString(testAuthenticationServiceMsg.getPassword(), tag, os);
    }

    public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
        ServiceDescriptor serviceDescriptor = (ServiceDescriptor) XmlObjectAssembler.restore(is);
        String login = BytesIo.readString(is, tag);
        String password = BytesIo.readString(is, tag);
        return new TestAuthenticationServiceMsg(conn, id, serviceDescriptor, login, password);
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '*';
        }

        return chars;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] result = chars;

        for (int i = 0; (length = length) > i; ++i) {
            int index = i;

            char key;
            switch (i % 5) {
                case 0:
                    key = '+';
                    break;
                case 1:
                    key = 'L';
                    break;
                case 2:
                    key = '%';
                    break;
                case 3:
                    key = '>';
                    break;
                default:
                    key = '*';
            }

            result[index] = (char) (result[i] ^ key);
        }

        return new String(result).intern();
    }
}
