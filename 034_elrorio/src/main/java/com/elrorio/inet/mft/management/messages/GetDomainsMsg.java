package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetDomainsMsg extends ManagerMsg {

    public static GetDomainsMsg createOutgoing(Session session) {
        long id = (new GetIdRequest(session)).fire().getId();
        return new GetDomainsMsg(session, id);
    }

    public GetDomainsMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() { return strings[1]; }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ( (GetDomainsMsg$Handler)handler ).handle(this);
    }

    private static final String[] strings =
    {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars(""))
    };

    static private char[] toScrambledChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) { b[0] ^= 0x2d; }
        return b;
    }

    // XORs each char with a key that cycles every five positions
    static private String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 69; break;
                case 1: key = 110; break;
                case 2: key = 114; break;
                case 3: key = 102; break;
                default: key = 45; break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
