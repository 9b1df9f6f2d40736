package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class StartDomainsMsg extends ManagerMsg {

    public static StartDomainsMsg createOutgoing(Session session) {
        return new StartDomainsMsg(session, new GetIdRequest(session).fire().getId());
    }

    public StartDomainsMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() {
        return messageStrings[0];
    }

    @Override
    public String getParametersString() {
        return messageStrings[1] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StartDomainsMsg$Handler) handler).handle(this);
    }

    private static final String[] messageStrings = new String[] { unmaskToString(maskChars("")), unmaskToString(maskChars("")) };

    private static char[] maskChars(String chars) {
        char[] maskedChars = chars.toCharArray();

        // short strings carry an extra mask on their first character
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 0x18;
        }

        return maskedChars;
    }

    private static String unmaskToString(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            maskedChars[i] ^= i % 5 == 0 ? 0x71 : i % 5 == 1 ? 0x1a : i % 5 == 2 ? 0x54 : i % 5 == 3 ? 0x2d : 0x18;
        }

        return new String(maskedChars).intern();
    }
}
