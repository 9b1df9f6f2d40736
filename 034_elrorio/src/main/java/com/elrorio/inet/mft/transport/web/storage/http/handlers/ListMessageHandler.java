package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.transport.web.storage.http.messages.ListMsg;
import com.elrorio.inet.mft.transport.web.storage.http.messages.RefreshMsg;
import com.elrorio.inet.ConnectionEvent3;

public class ListMessageHandler extends AbstractMessageHandler implements ListMsg.Handler {
	
    private static final String[] listKeys = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public void handle(ConnectionEvent3 anEvent) {

        // Prepare and bind listing event
        Session session = anEvent.getSession();
        session.setAttribute(listKeys[1], ListMsg.class);
        session.bind(ListMsg.class, this);
        session.setAttribute(listKeys[0], RefreshMsg.class);
        session.bind(RefreshMsg.class, this);
    }

    public void handle(ListMsg aMsg) {

        // Send list view
        createListView(listKeys[2], aMsg).render(aMsg.getRequest(), aMsg.getResponse());
        aMsg.setHandled();
    }

	private static char[] toXorChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x2d;
        }
        return cs;
    }

    // Decodes a string obfuscated with a repeating five-value XOR key
    private static String xorDecode(char[] s) {
        for (int i = 0, l = s.length; i < l; i++) {
            s[i] = (char)(s[i] ^ (i % 5 == 0 ? 99 :
                                  i % 5 == 1 ? 21 :
                                  i % 5 == 2 ? 16 :
                                  i % 5 == 3 ? 6 :
                                  45));
        }
        return new String(s).intern();
    }
}
