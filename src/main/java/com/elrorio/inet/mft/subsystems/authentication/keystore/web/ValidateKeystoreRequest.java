package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class ValidateKeystoreRequest extends ContextResponseAction<KeystoreValidator<ValidateKeystoreRequest>> {
    private static final String name = decodeString(toXorChars(""));

    public ValidateKeystoreRequest(RequestContext requestContext, ResponseContext responseContext) {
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

    @Override
    protected void accept(EventHandler eventHandler) {
        ((KeyRequestHandler)eventHandler).handleResult(this);
    }

    @Override
    protected void validate(KeystoreValidator<ValidateKeystoreRequest> keystoreValidator, ResponseResult responseResult) {
        keystoreValidator.validate(this, responseResult);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)('2' ^ chars[0]);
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
                    m = '<';
                    break;

                case 1:
                    m = '>';
                    break;

                case 2:
                    m = 'd';
                    break;

                case 3:
                    m = '@';
                    break;

                default:
                    m = '2';
                    break;
            }
            unobfChars[k] = (char)(char0 ^ m);
        }
        return (new String(decodedChars)).intern();
    }
}
