package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDBDriversMsg$Assembler implements ManagerMsgAssembler {

    private final static String key = decode(toChars(""));

    public int getMessageType() {
        return 18;
    }

    public Class getMessageClass() {
        return GetDBDriversMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), key);
    }

    public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
        return new GetDBDriversMsg(conn, id);
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0x1c);
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char chars[])
    {
        int i = chars.length;
        for(int j = 0; j < i; j++){
            int index = j;
            char[] target = chars;
            char c = target[index];
            char mask;
            switch(j % 5){
                case 0: // '\0'
                    mask = '&';
                    break;

                case 1: // '\001'
                    mask = 'u';
                    break;

                case 2: // '\002'
                    mask = '7';
                    break;

                case 3: // '\003'
                    mask = '\005';
                    break;

                default:
                    mask = '\034';
                    break;
            }
            target[index] = (char)(c ^ mask);
        }

        return (new String(chars)).intern();
    }
}
