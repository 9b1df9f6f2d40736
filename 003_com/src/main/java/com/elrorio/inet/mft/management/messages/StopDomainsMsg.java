package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class StopDomainsMsg extends ManagerMsg {

    private static final String[] messageNames = { xorDecode(xorChars("")), xorDecode(xorChars("")) };

    public static StopDomainsMsg createOutgoing(Session connection) {
        return new StopDomainsMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public StopDomainsMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return messageNames[0];
    }

    @Override
    public String getParametersString() {
        return messageNames[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StopDomainsMsg$Handler) handler).handle(this);
    }
    
    private static char[] xorChars(String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ '9');
        }
        return a;
    }
    
    // Decodes an obfuscated string with a repeating five-char XOR key
    private static String xorDecode(char[] a) {
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] = (char)(a[i] ^ (i%5 == 0 ? 97 : i%5 == 1 ? 7 : i%5 == 2 ? 108 : i%5 == 3 ? 25 : 57)); 
        }
        return new String(a).intern();
    }    
}
