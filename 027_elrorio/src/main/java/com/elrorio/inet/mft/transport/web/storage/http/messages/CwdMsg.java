package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CwdMsg extends WebHttpMsg {


    private static final String[] commandNames = new String[]{
        decode(
            toMaskedChars(
                ""
            )
        ),

        decode(
            toMaskedChars(
                ""
            )
        )
    };

    public CwdMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return commandNames[1];
    }

    @Override
    public String getParametersString() {
        return commandNames[0] + this.getPath();
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((Handler)visitor).handle(this);
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if(chars.length < 2) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 123;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 96;
                    break;
            }
            maskedChars[i] = (char)(maskedChars[i] ^ key);
        }

        return (new String(maskedChars)).intern();
    }
}
