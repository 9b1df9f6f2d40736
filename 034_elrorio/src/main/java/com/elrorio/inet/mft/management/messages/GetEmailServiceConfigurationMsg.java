package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetEmailServiceConfigurationMsg extends ManagerMsg {

    public static GetEmailServiceConfigurationMsg createOutgoing(Session session) {
        long id = (new GetIdRequest(session)).fire().getId();
        return new GetEmailServiceConfigurationMsg(session, id);
    }

    public GetEmailServiceConfigurationMsg(Session session, long id) {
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
        ( (GetEmailServiceConfigurationMsg$Handler)handler ).handle(this);
    }

    private static final String[] strings =
    {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars("")),
    };

    static private char[] toScrambledChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) { b[0] ^= 0xe; }
        return b;
    }

    // XORs each char with a key that cycles every five positions
    static private String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 100; break;
                case 1: key = 19; break;
                case 2: key = 64; break;
                case 3: key = 106; break;
                default: key = 14; break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
