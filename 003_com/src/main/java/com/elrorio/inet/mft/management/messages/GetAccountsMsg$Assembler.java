package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetAccountsMsg$Assembler implements ManagerMsgAssembler {

    private static final String key = decode(toChars(""));

    public int getMessageType() {
        return 40;
    }

    public Class getMessageClass() {
        return GetAccountsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream os) throws IOException {
        com.elrorio.inet.mft.management.messages.GetAccountsMsg p = (GetAccountsMsg) msg;
        BytesIo.writeString(p.getDomainName(), key, os);
    }

    public ManagerMsg restore(Session conn, long id, InputStream is) throws IOException {
        String domainName = BytesIo.readString(is, key);
        return new GetAccountsMsg(conn, id, domainName);
    }

    private static char[] toChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length < 2){
            int index = 0;
            char[] target = chars;
            target[index] = (char)(target[index] ^ 0x7c);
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
                    mask = '\026';
                    break;

                case 1: // '\001'
                    mask = '/';
                    break;

                case 2: // '\002'
                    mask = ':';
                    break;

                case 3: // '\003'
                    mask = '^';
                    break;

                default:
                    mask = '|';
                    break;
            }
            target[index] = (char)(c ^ mask);
        }

        return (new String(chars)).intern();
    }
}
