package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddThemeMsg extends BaseThemeMsg {

    private static final String messageName = AddThemeMsg.unscramble(AddThemeMsg.toScrambledChars(""));

    public AddThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toScrambledChars(String string) {
        char[] data = string.toCharArray();
        if(data.length < 2) {
            data[0] ^= 0x31;
        }
        return data;
    }

    // XORs each char with a repeating five-value key
    private static String unscramble(char[] data) {
        for(int i = 0; i < data.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 49;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        return new String(data).intern();
    }

    public interface Handler extends EventHandler {

        void handle(AddThemeMsg addThemeMsg);
    }
}
