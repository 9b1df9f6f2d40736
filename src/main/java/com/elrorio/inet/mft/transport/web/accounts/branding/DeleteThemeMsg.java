package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteThemeMsg extends BaseThemeMsg {

    private static final String[] messageNames = new String[]{DeleteThemeMsg.unscramble(DeleteThemeMsg.toScrambledChars("")),
                                                              DeleteThemeMsg.unscramble(DeleteThemeMsg.toScrambledChars(""))
    };

    public DeleteThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageNames[0];
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    public String[] getThemeNames() {
        return  requestContext.getParameters(messageNames[1], new String[0]);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    private static char[] toScrambledChars(String string) {
        char[] data = string.toCharArray();
        if(data.length < 2) {
            data[0] ^= 0x2c;
        }
        return data;
    }

    // XORs each char with a repeating five-value key
    private static String unscramble(char[] data) {
        for(int i = 0; i < data.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 44;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        return new String(data).intern();
    }

    public interface Handler {

        void handle(DeleteThemeMsg deleteThemeMsg);
    }
}
