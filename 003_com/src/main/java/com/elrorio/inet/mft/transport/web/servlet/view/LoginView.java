package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class LoginView extends JstlView {

    private static final String[] attributeNames = new String[]{
            xorToString(""),
            xorToString(""),
            xorToString(""),
    };

    public LoginView(RequestContext requestContext, ResponseContext responseContext) {
        super(attributeNames[2]);
        addObject(attributeNames[0], requestContext.isUiSelectionAllowed());
        addObject(attributeNames[1], requestContext.getWebConfiguration());
        addObject(responseContext.getResult());
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x40;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= '0';
                    break;
                case 1:
                    chars[i] ^= 'H';
                    break;
                case 2:
                    chars[i] ^= 'f';
                    break;
                case 3:
                    chars[i] ^= 'h';
                    break;
                case 4:
                    chars[i] ^= '@';
                    break;
            }
        }
        return chars;
    }

}
