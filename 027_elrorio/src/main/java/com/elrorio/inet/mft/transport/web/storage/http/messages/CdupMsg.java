package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.vfs.VfsPaths;

public class CdupMsg extends CwdMsg {

    private static final String parameterKey = decode(
        toMaskedChars(
            ""
        )
    );

    private static RequestContext addParameters(RequestContext requestContext) {
        requestContext.setParameter(parameterKey, VfsPaths.parentPath());
        return requestContext;
    }

    public CdupMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(addParameters(requestContext), responseContext);
    }

    private static char[] toMaskedChars(String string) {
        char[] chars = string.toCharArray();
        // single-character values carry an extra mask
        if(chars.length < 2) {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String decode(char[] maskedChars) {
        for (int i = 0; i < maskedChars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 44;
                    break;
            }
            maskedChars[i] = (char)(maskedChars[i] ^ key);
        }

        return new String(maskedChars).intern();
    }
}
