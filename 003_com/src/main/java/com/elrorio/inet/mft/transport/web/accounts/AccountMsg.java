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
    public static int debugFlag;
    private static final String PARAMETERS_PREFIX;

    static {
        PARAMETERS_PREFIX = decodeString(toXorChars(""));
        PARAM_LOGIN = decodeString(toXorChars(""));
        PARAM_COUNTY_CODE = decodeString(toXorChars(""));
        PARAM_USERNAME = decodeString(toXorChars(""));
        PARAM_PHONE_NUMBER = decodeString(toXorChars(""));
        PARAM_PASSWORD = decodeString(toXorChars(""));
        PARAM_EMAIL = decodeString(toXorChars(""));
        PARAM_PHONE_EXTENSION = decodeString(toXorChars(""));
    }

    protected AccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return PARAMETERS_PREFIX + getLogin();
    }

    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    public String getLogin() {
        return this.requestContext.getParameter(PARAM_LOGIN);
    }

    public String getEmail() {
        return this.requestContext.getParameter(PARAM_EMAIL);
    }

    public String getUsername() {
        return this.requestContext.getParameter(PARAM_USERNAME);
    }

    public String getPassword() {
        return this.requestContext.getParameter(PARAM_PASSWORD);
    }

    public String getCountryCode() {
        return this.requestContext.getParameter(PARAM_COUNTY_CODE);
    }

    public String getPhoneNumber() {
        return this.requestContext.getParameter(PARAM_PHONE_NUMBER);
    }

    public String getPhoneExtension() {
        return this.requestContext.getParameter(PARAM_PHONE_EXTENSION);
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        int length = chars.length;
        if (length < 2) {
            chars[0] = (char) (chars[0] ^ 97);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        int i = 0;
        while (true) {
            if (length <= i) {
                return new String(chars).intern();
            }
            chars[i] = (char) (chars[i] ^ "\026\026Yca".charAt(i % 5));
            i++;
        }
    }
}
