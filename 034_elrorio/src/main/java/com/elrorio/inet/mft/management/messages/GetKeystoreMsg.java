package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.event.EventHandler;

public class GetKeystoreMsg extends ManagerMsg {

    private static final String[] strings = {
        decode(xorChars("")),
        decode(xorChars(""))
    };

    public static GetKeystoreMsg createOutgoing(Session session) {
        return new GetKeystoreMsg(session, new GetIdRequest(session).fire().getId());
    }


    public GetKeystoreMsg(Session session, long id) {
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
        ((GetKeystoreMsg$Handler) eventHandler).handle(this);
    }

    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x71;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] ^= i % 5 == 0 ? 84 :
                        i % 5 == 1 ? 12 :
                        i % 5 == 2 ? 41 :
                        i % 5 == 3 ? 122 :
                        113;
        }
        return new String(chars).intern();
    }

}
