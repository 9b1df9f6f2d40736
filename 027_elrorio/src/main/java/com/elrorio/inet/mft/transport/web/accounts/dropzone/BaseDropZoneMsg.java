package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.util.event.EventHandler;

abstract class BaseDropZoneMsg<H extends BaseDropZoneMsg.HandlerBase> extends WebMsg {

    protected static final String PARAM_NAME;
    protected static final String PARAM_ACCOUNT;
    protected static final String PARAM_PATH;
    protected static final String PARAM_CREATE_PATH;
    protected static final String PARAM_ASSIGN_THEME;
    protected static final String PARAM_URL_BRANDING;
    private static final String parametersPrefix;

    static {
        parametersPrefix = unscramble(toKeyedChars(""));
        PARAM_NAME = unscramble(toKeyedChars(""));
        PARAM_URL_BRANDING = unscramble(toKeyedChars(""));
        PARAM_ACCOUNT = unscramble(toKeyedChars(""));
        PARAM_CREATE_PATH = unscramble(toKeyedChars(""));
        PARAM_PATH = unscramble(toKeyedChars(""));
        PARAM_ASSIGN_THEME = unscramble(toKeyedChars(""));
    }

    protected BaseDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    protected abstract void validate(Validator validator);

    @Override
    public String getParametersString() {
        StringBuilder sb = new StringBuilder();
        sb.append(parametersPrefix);
        sb.append(getDropZoneName());
        return sb.toString();
    }

    public String getDomainName() {
        AuthToken authenticationToken = requestContext.getAuthentication();
        return authenticationToken != null ? authenticationToken.getDomain() : "";
    }

    public String getDropZoneName() {
        return requestContext.getParameter(PARAM_NAME);
    }

    public String getAccountName() {
        return requestContext.getParameter(PARAM_ACCOUNT);
    }

    public String getVirtualPath() {
        return requestContext.getParameter(PARAM_PATH);
    }

    public boolean isCreatePath() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_CREATE_PATH));
    }

    public boolean isAssignTheme() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_ASSIGN_THEME));
    }

    public String getUrlBrandingName() {
        return requestContext.getParameter(PARAM_URL_BRANDING);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        accept((H) eventHandler);
    }

    protected abstract void accept(H handler);

    // Decodes an obfuscated string constant.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6b;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    interface HandlerBase extends EventHandler {

    }

}
