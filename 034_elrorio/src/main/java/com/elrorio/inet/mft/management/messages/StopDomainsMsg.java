package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class StopDomainsMsg extends ManagerMsg {

    public static StopDomainsMsg createOutgoing(Session session) {
        return new StopDomainsMsg(session, new GetIdRequest(session).fire().getId());
    }

    public StopDomainsMsg(Session session, long id) {
        super(session, id);
    }

    @Override
    public String getName() {
        return messageStrings[1];
    }

    @Override
    public String getParametersString() {
        return messageStrings[0] + id;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((StopDomainsMsg$Handler) handler).handle(this);
    }

    private static final String[] messageStrings = new String[] { unmaskToString(maskChars("")), unmaskToString(maskChars("")) };

    private static char[] maskChars(String chars) {
        char[] maskedChars = chars.toCharArray();

        // short strings carry an extra mask on their first character
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 0x70;
        }

        return maskedChars;
    }

    private static String unmaskToString(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            maskedChars[i] ^= i % 5 == 0 ? 0x55 : i % 5 == 1 ? 0x7c : i % 5 == 2 ? 0x54 : i % 5 == 3 ? 0x7a : 0x70;
        }

        return new String(maskedChars).intern();
    }
}
