package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetReportsMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 100;
    }

    public Class getMessageClass() {
        return GetReportsMsg.class;
    }

    public void store(ManagerMsg message, OutputStream out) throws IOException {
        GetReportsMsg getReportsMsg = (GetReportsMsg) message;
        BytesIo.writeString(getReportsMsg.getDomainName(), key, out);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, key);
        return new GetReportsMsg(session, id, domainName);
    }

    private static final String key = decrypt(toXorChars(""));

    private static char[] toXorChars(String value) {
        char result[] = value.toCharArray();
        if (result.length >= 2)
            return result;
        else {
            result[0] = (char)(result[0] ^ '\016');
            return result;
        }
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String decrypt(char value[]) {
        int i = 0;
        for (int j = value.length; j > i; i++)
            value[i] = (char)(value[i] ^ ((i % 5) != 0 ? (i % 5) == 1 ? 'B' : (i % 5) == 2 ? '+' : (i % 5) == 3 ? '9' : '\016' : 'Z'));

        return (new String(value)).intern();
    }
}
