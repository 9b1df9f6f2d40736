package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class StartFileIndexingMsg extends ManagerMsg {

    private static final String[] messageNames = { xorDecode(xorChars("")), xorDecode(xorChars("")) };

    public static StartFileIndexingMsg createOutgoing(Session connection) {
        return new StartFileIndexingMsg(connection, new GetIdRequest(connection).fire().getId());
    }

    public StartFileIndexingMsg(Session connection, long id) {
        super(connection, id);
    }

    @Override
    public String getName() {
        return messageNames[1];
    }

    @Override
    public String getParametersString() {
        return messageNames[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StartFileIndexingMsg$Handler) handler).handle(this);
    }
    
    private static char[] xorChars(String s) {
        final char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] = (char)(a[0] ^ '\r');
        }
        return a;
    }
    
    // Decodes an obfuscated string with a repeating five-char XOR key
    private static String xorDecode(char[] a) {
        for (int i = 0, l = a.length; i < l; i++) {
            a[i] = (char)(a[i] ^ (i%5 == 0 ? 8 : i%5 == 1 ? 17 : i%5 == 2 ? 15 : i%5 == 3 ? 1 : 13)); 
        }
        return new String(a).intern();
    }    
}
