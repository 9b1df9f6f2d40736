package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;

import javax.servlet.http.HttpServletRequest;

abstract class BaseThemeMsg extends WebMsg {

    protected static final String
    NAME_PARAM =  decodeString(toXorChars("")),
    LOGO_PARAM = decodeString(toXorChars(""));

    private static final String parametersPrefix =  decodeString(toXorChars(""));

    protected BaseThemeMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getParametersString() {
        return parametersPrefix + getThemeName();
    }

    public String getThemeName() {
        return requestContext.getParameter(NAME_PARAM);
    }

    public String getDomainName() {
        AuthToken authToken = requestContext.<AuthToken>getAuthentication();
        return (authToken != null) ? authToken.getDomain() : null;
    }

    public MultipartFile getLogoFile() {
        HttpServletRequest request = requestContext.getRequest();

        return    (request instanceof MultipartHttpServletRequest)
                ? ((MultipartHttpServletRequest)request).getFile(LOGO_PARAM)
                : null ;
    }

    protected abstract void validate(Validator validator);

	private static char[] toXorChars(String str) {
	    char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(103 ^ chars[0]);
        return chars;
    }

    private static String decodeString(char[] chars) {
	    int len = chars.length; char[] ca = chars; char c;
        for(int i = 0; i < len; i++) {
            c = ca[i];
            switch(i%5){
                case 0:
                    c = (char)(c ^ '\t');
                    break;
                case 1:
                    c = (char)(c ^ 'R');
                    break;
                case 2:
                    c = (char)(c ^ 'g');
                    break;
                case 3:
                    c = (char)(c ^ '0');
                    break;
                default:
                    c = (char)(c ^ 'g');
            }
            ca[i] = c;
        }
        return new String(ca).intern();
    }

}
