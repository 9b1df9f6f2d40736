package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetWebConfigurationMsg$Assembler implements ManagerMsgAssembler {

    public int getMessageType() {
        return 10;
    }

    public Class getMessageClass() {
        return GetWebConfigurationMsg.class;
    }

    public void store(ManagerMsg managerMsg, OutputStream out) throws IOException {
        Assert.areEqual(getMessageClass(), managerMsg.getClass(), errorMessage);
    }

    public ManagerMsg restore(Session session, long id, InputStream in) throws IOException {
        return new GetWebConfigurationMsg(session, id);
    }

    private static final String errorMessage = decrypt(toXorChars(""));

    private static char[] toXorChars(String value) {
        char result[] = value.toCharArray();
        if (result.length >= 2)
            return result;
        else {
            result[0] = (char)(result[0] ^ '*');
            return result;
        }
    }

    // XORs each char with a key chosen by its position modulo 5
    private static String decrypt(char value[]) {
        int i = 0;
        for (int j = value.length; j > i; i++)
            value[i] = (char)(value[i] ^ ((i % 5) != 0 ? (i % 5) != 1 ? ((i % 5) != 2 ? ((i % 5) != 3 ? '*' : '\016') : '\020') : 'b' : '\035'));

        return (new String(value)).intern();
    }
}
