package com.elrorio.inet.mft.management.messages;

import com.elrorio.util.io.BytesIo;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StopDomainMsg$Assembler implements ManagerMsgAssembler {
    
    private static final String label = xorDecode(xorChars(""));
    
    public int getMessageType() {
        return 111;
    }

    public Class getMessageClass() {
        return StopDomainMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        StopDomainMsg domainMsg = (StopDomainMsg)msg;
        BytesIo.writeString(domainMsg.getDomainName(), label, out);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        String domainName = BytesIo.readString(in, label);
        return new StopDomainMsg(connection, id, domainName);
    }
    
    private static char[] xorChars(String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ 'p');
        }
        return a;
    }
    
    // Decodes an obfuscated string with a repeating five-char XOR key
    private static String xorDecode(char[] a) {
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] = (char)(a[i] ^ (i%5 == 0 ? 49 : i%5 == 1 ? 8 : i%5 == 2 ? 112 : i%5 == 3 ? 67 : 112)); 
        }
        return new String(a).intern();
    }    
}
