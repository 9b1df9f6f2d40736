package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class ManageBrandingMsg extends WebMsg {

    private static final String messageName = ManageBrandingMsg.unscramble(ManageBrandingMsg.toScrambledChars(""));

    public ManageBrandingMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        return null;
    }

    public EventContext getDomain() {
        return null;
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public interface Handler extends EventHandler {

        void handle(ManageBrandingMsg manageBrandingMsg);
    }
    
    private static char[] toScrambledChars(String string) {
        char[] data = string.toCharArray();
        if(data.length < 2) {
            data[0] ^= 0x62;
        }
        return data;
    }

    // XORs each char with a repeating five-value key
    private static String unscramble(char[] data) {
        for(int i = 0; i < data.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 98;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        return new String(data).intern();
    }
}
