package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeystoreRequest extends ContextResponseAction<KeystoreValidator<KeystoreRequest>> {
    private static final String name = decodeString(toXorChars(""));

    public KeystoreRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    public String getBlankParameter() {
        return requestContext.getParameter("", "");
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((KeyViewHandler)eventHandler).handleResult(this);
    }

    @Override
    protected void validate(KeystoreValidator<KeystoreRequest> keystoreValidator, ResponseResult responseResult) {
        keystoreValidator.validatePrivateKey(this, responseResult);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)('C' ^ chars[0]);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] ac = chars;
        int i = chars.length;
        char[] decodedChars = ac;
        for (int j = 0; j < i; j++) {
            char[] unobfChars = ac;
            int k = j;
            char char0 = unobfChars[k];
            int m = 0;
            switch (j % 5) {
                case 0:
                    m = 30;
                    break;

                case 1:
                    m = 36;
                    break;

                case 2:
                    m = 'v';
                    break;

                case 3:
                    m = 'S';
                    break;

                default:
                    m = 'C';
                    break;
            }
            unobfChars[k] = (char)(char0 ^ m);
        }
        return new String(decodedChars).intern();
    }
}
