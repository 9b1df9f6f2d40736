package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetDBDriversMsg extends ManagerMsg {

    public static GetDBDriversMsg createOutgoing(Session session) {
        long id = (new GetIdRequest(session)).fire().getId();
        return new GetDBDriversMsg(session, id);
    }

    public GetDBDriversMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() { return strings[0]; }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ( (GetDBDriversMsg$Handler)handler ).handle(this);
    }

    private static final String[] strings =
    {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars(""))
    };

    static private char[] toScrambledChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) { b[0] ^= 0x78; }
        return b;
    }

    // XORs each char with a key that cycles every five positions
    static private String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 92; break;
                case 1: key = 23; break;
                case 2: key = 76; break;
                case 3: key = 106; break;
                default: key = 120; break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
