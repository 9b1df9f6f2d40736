package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.inet.vfs.Account;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StoreAccountMsg$Assembler implements ManagerMsgAssembler {
    
    private static final String label = xorDecode(xorChars(""));
    
    public int getMessageType() {
        return 42;
    }

    public Class getMessageClass() {
        return StoreAccountMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StoreAccountMsg storeMsg = (StoreAccountMsg)msg;
        BytesIo.writeString(storeMsg.getDomainName(), label, out);
        XmlObjectAssembler.store(storeMsg.getAccount(), out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, label);
        Account account = (Account)XmlObjectAssembler.restore(in);
        return new StoreAccountMsg(connection, id, domainName, account);
    }
    
    private static char[] xorChars(String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ 'E');
        }
        return a;
    }
    
    // Decodes an obfuscated string with a repeating five-char XOR key
    private static String xorDecode(char[] a) {
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] = (char)(a[i] ^ (i%5 == 0 ? 44 : i%5 == 1 ? 21 : i%5 == 2 ? 3 : i%5 == 3 ? 4 : 69)); 
        }
        return new String(a).intern();
    }    
}
