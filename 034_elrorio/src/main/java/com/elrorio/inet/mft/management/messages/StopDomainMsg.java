package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class StopDomainMsg extends ManagerMsg {

    private final String domainName;

    public static StopDomainMsg createOutgoing(Session session, String domainName) {
        return new StopDomainMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }

    public StopDomainMsg(Session session, long id, String domainName) {
        super(session, id);
        Assert.notNull(domainName);
        this.domainName = domainName;
    }

    public String getDomainName() {
        return domainName;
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
        ((StopDomainMsg$Handler) handler).handle(this);
    }

    private static final String[] messageStrings = new String[] { unmaskToString(maskChars("")), unmaskToString(maskChars("")) };

    private static char[] maskChars(String chars) {
        char[] maskedChars = chars.toCharArray();

        // short strings carry an extra mask on their first character
        if (maskedChars.length < 2) {
            maskedChars[0] ^= 0x57;
        }

        return maskedChars;
    }

    private static String unmaskToString(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            maskedChars[i] ^= i % 5 == 0 ? 0x25 : i % 5 == 1 ? 0x55 : i % 5 == 2 ? 0x2a : i % 5 == 3 ? 0x69 : 0x57;
        }

        return new String(maskedChars).intern();
    }
}
