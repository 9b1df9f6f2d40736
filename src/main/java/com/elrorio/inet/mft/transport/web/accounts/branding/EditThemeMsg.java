package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class EditThemeMsg extends BaseThemeMsg {

    private static final String messageName = EditThemeMsg.unscramble(EditThemeMsg.toScrambledChars(""));

    public EditThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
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
            data[0] ^= 0x5d;
        }
        return data;
    }

    // XORs each char with a repeating five-value key
    private static String unscramble(char[] data) {
        for(int i = 0; i < data.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 93;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        return new String(data).intern();
    }

    public interface Handler {

        void handle(EditThemeMsg editThemeMsg);
    }
}
