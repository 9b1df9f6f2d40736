package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {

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

    public DeleteMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return commandNames[0];
    }

    @Override
    public String getParametersString() {
        boolean loopBreak = ListMsg.loopBreak;
        StringBuffer result = new StringBuffer(commandNames[1]);
        String[] pathes = this.getPathes();
        if (pathes != null) {
            for (int i = 0; i < pathes.length; ++i) {
                if (i > 0) {
                    result.append("");
                }
                result.append(pathes[i]);
                if (loopBreak) {
                    break;
                }
            }
        }
        return result.toString();
    }

    @Override
    protected void accept(EventHandler visitor) {
        ((Handler)visitor).handle(this);
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if(chars.length < 2) {
            chars[0] ^= 0x18;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 24;
                    break;
            }
            maskedChars[i] = (char)(maskedChars[i] ^ key);
        }

        return (new String(maskedChars)).intern();
    }
}
