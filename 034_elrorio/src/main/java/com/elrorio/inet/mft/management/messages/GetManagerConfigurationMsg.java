package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetManagerConfigurationMsg extends ManagerMsg {

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars(""))
    };

    public static GetManagerConfigurationMsg createOutgoing(Session session) {
        return new GetManagerConfigurationMsg(session, new GetIdRequest(session).fire().getId());
    }

    public GetManagerConfigurationMsg(Session session, long id) {
        super(session, id);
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
        ((GetManagerConfigurationMsg$Handler) eventHandler).handle(this);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x53;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 47 :
                        i % 5 == 1 ? 50 :
                        i % 5 == 2 ? 48 :
                        i % 5 == 3 ? 110 :
                        83;
        }
        return new String(chars).intern();
    }

}
