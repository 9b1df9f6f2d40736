package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetDefaultConfigurationsMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(toChars(""));

    public int getMessageType() {
        return 21;
    }

    public Class getMessageClass() {
        return GetDefaultConfigurationsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), key);
    }

    public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
        return new GetDefaultConfigurationsMsg(conn, id);
    }

    private static char[] toChars(String s)
    {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0x55);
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
                    mask = '\024';
                    break;

                case 1: // '\001'
                    mask = '\006';
                    break;

                case 2: // '\002'
                    mask = '\037';
                    break;

                case 3: // '\003'
                    mask = '-';
                    break;

                default:
                    mask = 'U';
                    break;
            }
            target[index] = (char)(c ^ mask);
        }

        return (new String(chars)).intern();
    }
}
