package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetDirectoryMonitorsMsg extends ManagerMsg {

    private final String domainName;

    public static GetDirectoryMonitorsMsg createOutgoing(Session session, String domainName) {
        long id = (new GetIdRequest(session)).fire().getId();
        return new GetDirectoryMonitorsMsg(session, id, domainName);
    }

    public GetDirectoryMonitorsMsg(Session session, long id, String domainName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ( (GetDirectoryMonitorsMsg$Handler)handler ).handle(this);
    }

    private static final String[] strings =
    {
        unscramble(toScrambledChars("")),
        unscramble(toScrambledChars(""))
    };

    static private char[] toScrambledChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2) { b[0] ^= 0x5e; }
        return b;
    }

    // XORs each char with a key that cycles every five positions
    static private String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 9; break;
                case 1: key = 104; break;
                case 2: key = 89; break;
                case 3: key = 19; break;
                default: key = 94; break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
