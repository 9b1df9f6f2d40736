package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class KeyEntryRequest extends ContextResponseAction<KeystoreValidator<KeyEntryRequest>> implements KeyFormRequest {
    private static final String[] strings = new String[] {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars(""))
    };

    public KeyEntryRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[7];
    }

    @Override
    public String getParametersString() {
        return String.format(strings[1], new Object[] { getAlias(), getKeystoreName(), Integer.valueOf(getKeyIndex()) });
    }

    public String getBlankParameter() {
        return requestContext.getParameter("", "");
    }

    public String getAlias() {
        return requestContext.getParameter(strings[3]);
    }

    public String getAliasSuffix() {
        return requestContext.getParameter(strings[4], "");
    }

    public String getQualifiedAlias() {
        StringBuilder alias = new StringBuilder(getAlias());
        if (getAliasSuffix().length() != 0) {
            alias.append(strings[5]).append(getAliasSuffix()).append("");
        }
        return alias.toString();
    }

    public String getKeystoreName() {
        return requestContext.getParameter(strings[0]);
    }

    public int getKeyIndex() {
        return requestContext.getParameterInt(strings[2], -1);
    }

    public char[] getStorePassword() {
        return requestContext.getParameter(strings[8], "").toCharArray();
    }

    public char[] getKeyPassword() {
        return requestContext.getParameter(strings[6], "").toCharArray();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((KeyStatusHandler)eventHandler).handleResult(this);
    }

    @Override
    protected void validate(KeystoreValidator<KeyEntryRequest> keystoreValidator, ResponseResult responseResult) {
        keystoreValidator.validateKeyImport(this, responseResult);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)('_' ^ chars[0]);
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
                    m = 20;
                    break;

                case 1:
                    m = 100;
                    break;

                case 2:
                    m = 100;
                    break;

                case 3:
                    m = 'I';
                    break;

                default:
                    m = '_';
                    break;
            }
            unobfChars[k] = (char)(char0 ^ m);
        }
        return new String(decodedChars).intern();
    }
}
