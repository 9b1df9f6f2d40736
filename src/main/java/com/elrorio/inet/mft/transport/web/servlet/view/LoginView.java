package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.accounts.LoginViewHelper;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

/**
 * Login view delivers login page.
 */
public class LoginView extends JstlView {

    private static final String[] viewStrings = {decodeString(toCharBuffer("")), decodeString(toCharBuffer(""))};

    /**
     * Creates login view that forwards to actual login page.
     */
    public LoginView() {
        super(viewStrings[0]);
    }

    public void initView(RequestContext context, ResponseContext response) {
        addObject(viewStrings[1], new LoginViewHelper(context));
        addObject(response.getResult());
    }

    // Converts to characters; a string shorter than two characters gets its first character XOR-ed once more
    private static char[] toCharBuffer(String string) {
        char[] buf = string.toCharArray();
        if (buf.length < 2) buf[0] ^= 1;
        return buf;
    }

    // Decodes a string XOR-ed with a repeating key of five values
    private static String decodeString(char[] str) {
        for (int i = 0, size = str.length; i < size; i++) {
            switch (i%5) {
                case 0: str[i] ^= (122 ^ 6);
                    break;
                case 1: str[i] ^= 19;
                    break;
                case 2: str[i] ^= 81;
                    break;
                case 3: str[i] ^= 36;
                    break;
                default: str[i] ^= 1;
                    break;
            }
        }
        return new String(str).intern();
    }
}
