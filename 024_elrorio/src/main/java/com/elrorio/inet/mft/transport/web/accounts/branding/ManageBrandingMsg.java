package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ManageBrandingMsg extends WebMsg {

    private static final String messageName = decrypt(toXorChars(""));

    public ManageBrandingMsg(RequestContext context, ResponseContext response) {
        super(context, response);
    }

    public String getName() {
        return messageName;
    }

    public String getParametersString() {
        return null;
    }

    public EventContext getDomain() {
        return null;
    }

    protected void accept(EventHandler h) {
        ((Handler)h).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'i';
        }
        return result;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, stop = chars.length; stop > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 'G';
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 'R';
                    break;
                case 3:
                    mask = '"';
                    break;
                default:
                    mask = 'i';
            }
            chars[i] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }

    public static interface Handler extends EventHandler {

        public void handle(ManageBrandingMsg msg);

    }

}
