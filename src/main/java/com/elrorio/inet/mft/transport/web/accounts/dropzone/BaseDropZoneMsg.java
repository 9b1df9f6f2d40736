package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.util.event.EventHandler;

abstract class BaseDropZoneMsg<H extends BaseDropZoneMsg.HandlerBase>
        extends WebMsg {

    protected static final String PARAM_NAME;
    protected static final String PARAM_ACCOUNT;
    protected static final String PARAM_PATH;
    protected static final String PARAM_CREATE_PATH;
    protected static final String PARAM_OVERWRITE_FILE;
    protected static final String PARAM_ASSIGN_THEME;
    protected static final String PARAM_URL_BRANDING;

    private static final String parametersPrefix = decode(toChars(""));

    static {
        PARAM_CREATE_PATH = decode(toChars(""));
        PARAM_URL_BRANDING = decode(toChars(""));
        PARAM_OVERWRITE_FILE = decode(toChars(""));
        PARAM_PATH = decode(toChars(""));
        PARAM_NAME = decode(toChars(""));
        PARAM_ACCOUNT = decode(toChars(""));
        PARAM_ASSIGN_THEME = decode(toChars(""));
    }

    protected BaseDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return parametersPrefix + getDropZoneName();
    }

    public String getDomainName() {
        AuthToken authentication = requestContext.getAuthentication();

        return authentication != null ? authentication.getDomain() : "";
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

    public boolean isOverwriteFile() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_OVERWRITE_FILE));
    }

    public boolean isAssignTheme() {
        return Boolean.valueOf(requestContext.getParameter(PARAM_ASSIGN_THEME));
    }

    public String getUrlBrandingName() {
        return requestContext.getParameter(PARAM_URL_BRANDING);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void accept(EventHandler handler) {
        accept((H) handler);
    }

    protected abstract void accept(H handler);

    protected abstract void validate(Validator validator);

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-value rotating key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 59;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    interface HandlerBase extends EventHandler {
    }
}
