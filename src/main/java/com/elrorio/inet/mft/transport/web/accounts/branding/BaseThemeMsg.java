package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

import javax.servlet.http.HttpServletRequest;

abstract class BaseThemeMsg extends WebMsg {

    private static final String paramPrefix = BaseThemeMsg.unscramble(BaseThemeMsg.toScrambledChars(""));
    protected static final String NAME_PARAM = BaseThemeMsg.unscramble(BaseThemeMsg.toScrambledChars(""));
    protected static final String LOGO_PARAM = BaseThemeMsg.unscramble(BaseThemeMsg.toScrambledChars(""));

    protected BaseThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return paramPrefix +
               getThemeName();
    }

    public String getThemeName() {
        return requestContext.getParameter(NAME_PARAM);
    }

    public String getDomainName() {
        AuthToken authentication = requestContext.getAuthentication();
        return authentication != null ? authentication.getDomain() : null;
    }

    public MultipartFile getLogoFile() {
        HttpServletRequest request = requestContext.getRequest();
        return request instanceof MultipartHttpServletRequest ?
               ((MultipartHttpServletRequest)request).getFile(LOGO_PARAM) : null;
    }

    protected abstract void validate(Validator validator);

    private static char[] toScrambledChars(String string) {
        char[] data = string.toCharArray();
        if(data.length < 2) {
            data[0] ^= 0x4f;
        }
        return data;
    }

    // XORs each char with a repeating five-value key
    private static String unscramble(char[] data) {
        for(int i = 0; i < data.length; i++) {
            int key;
            switch(i % 5) {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 79;
                    break;
            }
            data[i] = (char)(data[i] ^ key);
        }

        return new String(data).intern();
    }
}
