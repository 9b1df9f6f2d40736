package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public abstract class AccountMsg extends WebMsg {

    protected static final String PARAM_LOGIN;
    protected static final String PARAM_EMAIL;
    protected static final String PARAM_USERNAME;
    protected static final String PARAM_PASSWORD;
    protected static final String PARAM_COUNTY_CODE;
    protected static final String PARAM_PHONE_NUMBER;
    protected static final String PARAM_PHONE_EXTENSION;
    private static final String parametersPrefix = decodeString(encodeChars(""));
    public static int loopGuard;

    static {
        PARAM_USERNAME = decodeString(encodeChars(""));
        PARAM_EMAIL = decodeString(encodeChars(""));
        PARAM_PHONE_EXTENSION = decodeString(encodeChars(""));
        PARAM_PASSWORD = decodeString(encodeChars(""));
        PARAM_LOGIN = decodeString(encodeChars(""));
        PARAM_PHONE_NUMBER = decodeString(encodeChars(""));
        PARAM_COUNTY_CODE = decodeString(encodeChars(""));
    }


    protected AccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return parametersPrefix + getLogin();
    }

    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    public String getLogin() {
        return requestContext.getParameter(PARAM_LOGIN);
    }

    public String getEmail() {
        return requestContext.getParameter(PARAM_EMAIL);
    }

    public String getUsername() {
        return requestContext.getParameter(PARAM_USERNAME);
    }

    public String getPassword() {
        return requestContext.getParameter(PARAM_PASSWORD);
    }

    public String getCountryCode() {
        return requestContext.getParameter(PARAM_COUNTY_CODE);
    }

    public String getPhoneNumber() {
        return requestContext.getParameter(PARAM_PHONE_NUMBER);
    }

    public String getPhoneExtension() {
        return requestContext.getParameter(PARAM_PHONE_EXTENSION);
    }
    

    private static char[] encodeChars(String original) {
        char[] chars = original.toCharArray();
        if (chars.length < 2) {
            chars[0] = ((char) (chars[0] ^ 0x2e));
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decodeString(char codedChars[]) {
        int s;
        for (int l = codedChars.length, i = 0; i < l; i++) {
            switch (i % 5) {
                case 0:
                    s = 40;
                    break;
                case 1:
                    s = 97;
                    break;
                case 2:
                    s = 39;
                    break;
                case 3:
                    s = 116;
                    break;
                default:
                    s = 46;
                    break;
            }
            int l1 = codedChars[i];
            codedChars[i] = ((char) (l1 ^ s));
        }

        return new String(codedChars).intern();
    }

}
