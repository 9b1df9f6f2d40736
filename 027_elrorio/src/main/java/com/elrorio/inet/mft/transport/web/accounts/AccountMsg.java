package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public abstract class AccountMsg extends WebMsg {

    public static boolean debugEnabled;
    private static final String parametersPrefix = xorToString(toXorChars(""));
    protected static final String PARAM_LOGIN = xorToString(toXorChars(""));
    protected static final String PARAM_EMAIL = xorToString(toXorChars(""));
    protected static final String PARAM_USERNAME = xorToString(toXorChars(""));
    protected static final String PARAM_PASSWORD = xorToString(toXorChars(""));
    protected static final String PARAM_COUNTY_CODE = xorToString(toXorChars(""));
    protected static final String PARAM_PHONE_NUMBER = xorToString(toXorChars(""));
    protected static final String PARAM_PHONE_EXTENSION = xorToString(toXorChars(""));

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

    private static char[] toXorChars(String initial) {
        char chars[] = initial.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7a;
        return chars;
    }

    // Decodes an XOR-obfuscated string constant in place.
    private static String xorToString(char initial[]) {
        for (int i = 0, len = initial.length; i < len; i++) {
            char value = initial[i];
            int key;
            switch(i % 5) {
                case 3: // '\003'
                    key = 48;
                    break;

                case 2: // '\002'
                    key = 86;
                    break;

                case 1: // '\001'
                    key = 56;
                    break;

                case 0: // '\0'
                    key = 71;
                    break;

                case 4: // '\004'
                default:
                    key = 122;
                    break;
            }
            initial[i] = (char)(value ^ key);
        }

        return (new String(initial)).intern();
    }
}
