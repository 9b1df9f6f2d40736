package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AdvancedSearchMessage extends WebMsg {

    private static final String commandName = decode(
        toChars(
            ""
        )
    );

    public AdvancedSearchMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return commandName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public void accept(EventHandler visitor) {
        ((Handler)visitor).handle(this);
    }

    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if (chars.length < 2) {
            chars[0] ^= 0x4c;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 29;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }

        return (new String(chars)).intern();
    }
}
