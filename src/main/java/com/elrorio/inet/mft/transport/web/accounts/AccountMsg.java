package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;

public abstract class AccountMsg extends WebMsg {

    protected static final String PARAM_LOGIN           = decodeString(toXorChars(""));
    protected static final String PARAM_EMAIL           = decodeString(toXorChars(""));
    protected static final String PARAM_USERNAME        = decodeString(toXorChars(""));
    protected static final String PARAM_PASSWORD        = decodeString(toXorChars(""));
    protected static final String PARAM_COUNTY_CODE     = decodeString(toXorChars(""));
    protected static final String PARAM_PHONE_NUMBER    = decodeString(toXorChars(""));

    private static final String parametersPrefix        = decodeString(toXorChars(""));
    
    public static boolean breakAfterFirst;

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

    private static char[] toXorChars(String val) {
        char[] chars = val.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 0x77);
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x55);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x10);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x3d);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x43);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x77);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
