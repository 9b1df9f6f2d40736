package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetDefaultConfigurationsMsg extends ManagerMsg {

    public static GetDefaultConfigurationsMsg createOutgoing(Session session) {
        long id = (new GetIdRequest(session)).fire().getId();
        return new GetDefaultConfigurationsMsg(session, id);
    }

    public GetDefaultConfigurationsMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ( (GetDefaultConfigurationsMsg$Handler)handler ).handle(this);
    }

    private static final String[] strings =
    {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars(""))
    };

    static private char[] toScrambledChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) { b[0] ^= 0x77; }
        return b;
    }

    // XORs each char with a key that cycles every five positions
    static private String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 33; break;
                case 1: key = 82; break;
                case 2: key = 40; break;
                case 3: key = 73; break;
                default: key = 119; break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
