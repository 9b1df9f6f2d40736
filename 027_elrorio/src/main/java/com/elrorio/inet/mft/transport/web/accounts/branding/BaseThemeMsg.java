package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

import javax.servlet.http.HttpServletRequest;

abstract class BaseThemeMsg extends WebMsg {

    private static final String prefix = decodeString(prepareChars(""));
    protected static final String LOGO_PARAM = decodeString(prepareChars(""));
    protected static final String NAME_PARAM = decodeString(prepareChars(""));

    protected BaseThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return prefix + getThemeName();
    }

    public String getThemeName() {
        return requestContext.getParameter(NAME_PARAM);
    }

    public String getDomainName() {
        AuthToken token = requestContext.getAuthentication();
        return token != null ? token.getDomain() : null;
    }

    public MultipartFile getLogoFile() {
        HttpServletRequest request = requestContext.getRequest();
        return request instanceof MultipartHttpServletRequest ?
                                                            ((MultipartHttpServletRequest) request).getFile(
                        LOGO_PARAM
                ) : null;
    }

    protected abstract void validate(Validator validator);

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= (char) 99;

        return chars;
    }

    private static String decodeString(char[] chars) {
        for (
                int a = 0, b = (
                int
        ) chars.length; a < b; a++) {
            /* This is where the strings get decrypted. */
            chars[a] ^= (char)
                    (a % 5 == 0 ?
                            125 :
                            (a % 5 == 1 ? 4 : (a % 5 == 2 ? 10 : (a % 5 == 3 ? 7 : 99))));
        }
        return new String(chars).intern();
    }
}
