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
    public static boolean abortFlag;
    private static final String parametersPrefix = decode(toChars(""));

    static {
        PARAM_PHONE_NUMBER = decode(toChars(""));
        PARAM_LOGIN = decode(toChars(""));
        PARAM_USERNAME = decode(toChars(""));
        PARAM_COUNTY_CODE = decode(toChars(""));
        PARAM_PASSWORD = decode(toChars(""));
        PARAM_PHONE_EXTENSION = decode(toChars(""));
        PARAM_EMAIL = decode(toChars(""));
    }

    protected AccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return parametersPrefix + getLogin();
    }

    public Domain getDomain() {
        return (Domain)getContext().getEnclosedContext().getEnclosedContext();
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

    // first step of decoding the obfuscated string constants
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x46;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
