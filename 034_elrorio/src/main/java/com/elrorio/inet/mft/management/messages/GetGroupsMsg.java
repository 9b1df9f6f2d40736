package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class GetGroupsMsg extends ManagerMsg {
    private final String domainName;

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars(""))
    };

    public static GetGroupsMsg createOutgoing(Session session, String domainName) {
        return new GetGroupsMsg(session, new GetIdRequest(session).fire().getId(), domainName);
    }


    public GetGroupsMsg(Session session, long id, String domainName) {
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
    protected void accept(EventHandler eventHandler) {
        ((GetGroupsMsg$Handler) eventHandler).handle(this);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 117 :
                        i % 5 == 1 ? 31 :
                        i % 5 == 2 ? 44 :
                        i % 5 == 3 ? 8 :
                        50;
        }
        return new String(chars).intern();
    }

}
