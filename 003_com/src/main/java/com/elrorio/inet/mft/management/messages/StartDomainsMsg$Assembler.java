package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartDomainsMsg$Assembler implements ManagerMsgAssembler {
    
    private static final String label = xorDecode(xorChars(""));
    
    public int getMessageType() {
        return 112;
    }

    public Class getMessageClass() {
        return StartDomainsMsg.class;
    }

    public void store(ManagerMsg msg, OutputStream out) throws IOException {
        Assert.areEqual(getMessageClass(), msg.getClass(), label);
    }

    public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException {
        return new StartDomainsMsg(connection, id);
    }
    
    private static char[] xorChars(String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2) { 
            a[0] = (char)(a[0] ^ 'o');
        }
        return a;
    }
    
    // Decodes an obfuscated string with a repeating five-char XOR key
    private static String xorDecode(char[] a) {
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] = (char)(a[i] ^ (i%5 == 0 ? 46 : i%5 == 1 ? 86 : i%5 == 2 ? 126 : i%5 == 3 ? 107 : 111)); 
        }
        return new String(a).intern();
    }    
}
