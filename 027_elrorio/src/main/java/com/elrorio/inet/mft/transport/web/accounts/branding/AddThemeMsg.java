package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class AddThemeMsg extends BaseThemeMsg {

    private static final String name = decodeString(prepareChars(""));

    public AddThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    protected void validate(Validator validator) {
        validator.validate(this, responseContext.getResult());
    }

    @Override
    protected void accept(EventHandler handler) {
        ((AddThemeMsg$Handler) handler).handle(this);
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= (char) 7;

        return chars;
    }

    private static String decodeString(char[] chars) {
        final int PRIME_OFFSET = 7;
        for (
                int a = 0, b = (
                int
        ) chars.length; a < b; a++) {
            /* This is where the strings get decrypted. */
            chars[a] ^= (char)
                    (a % 5 == 0 ?
                            44 :
                            (a % 5 == 1 ? (PRIME_OFFSET + 1) : (a % 5 == 2 ? 73 : (a % 5 == 3 ? 114 : (PRIME_OFFSET)))));
        }
        return new String(chars).intern();
    }
}
