package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetAccessRulesMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(toChars(""));

    public int getMessageType() {
        return 90;
    }

    public Class getMessageClass() {
        return GetAccessRulesMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        com.elrorio.inet.mft.management.messages.GetAccessRulesMsg p = (GetAccessRulesMsg) msg;
        BytesIo.writeString(p.getDomainName(), key, os);
    }

    public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
        String domainName = BytesIo.readString(is, key);
        return new GetAccessRulesMsg(conn, id, domainName);
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 3);
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values
    private static String decode(char chars[]) {
        int i = chars.length;
        for(int j = 0; j < i; j++){
            int index = j;
            char[] target = chars;
            char c = target[index];
            char mask;
            switch(j % 5){
                case 0: // '\0'
                    mask = '8';
                    break;

                case 1: // '\001'
                    mask = 'Q';
                    break;

                case 2: // '\002'
                    mask = '9';
                    break;

                case 3: // '\003'
                    mask = 'U';
                    break;

                default:
                    mask = '\003';
                    break;
            }
            target[index] = (char)(c ^ mask);
        }

        return (new String(chars)).intern();
    }
}
