package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteThemeMsg extends BaseThemeMsg {

    private static final String[] strings = {
            decodeString(prepareChars("")), decodeString(prepareChars(""))
    };

    public DeleteThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    public String[] getThemeNames() {
        String[] result = requestContext.getParameters(strings[1]);
        return result != null ? result : new String[0];
    }

    @Override
    protected void accept(EventHandler handler) {
        ((DeleteThemeMsg$Handler) handler).handle(this);
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 100;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (
                int a = 0, b = (
                int
        ) chars.length; a < b; a++) {
            /* This is where the strings get decrypted. */
            chars[a] ^= (char)
                    (a % 5 == 0 ?
                            51 :
                            (a % 5 == 1 ? 82 : (a % 5 == 2 ? 40 : (a % 5 == 3 ? 107 : 100))));
        }
        return new String(chars).intern();
    }
}
