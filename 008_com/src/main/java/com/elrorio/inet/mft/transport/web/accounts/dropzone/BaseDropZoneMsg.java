package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.util.event.EventHandler;

abstract class BaseDropZoneMsg<H extends BaseDropZoneMsg.HandlerBase> extends WebMsg {

    protected static final String PARAM_NAME = decodeString(toKeyedChars(""));
    protected static final String PARAM_ACCOUNT = decodeString(toKeyedChars(""));
    protected static final String PARAM_PATH = decodeString(toKeyedChars(""));
    protected static final String PARAM_CREATE_PATH = decodeString(toKeyedChars(""));
    protected static final String PARAM_OVERWRITE_FILE = decodeString(toKeyedChars(""));
    protected static final String PARAM_ASSIGN_THEME = decodeString(toKeyedChars(""));
    protected static final String PARAM_URL_BRANDING = decodeString(toKeyedChars(""));
    private static final String paramPrefix = decodeString(toKeyedChars(""));

    protected BaseDropZoneMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getParametersString() {
        return paramPrefix + getDropZoneName();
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
    protected void accept(EventHandler handler) {
        accept((H) (HandlerBase) handler);
    }

    protected abstract void accept(H handler);

    protected abstract void validate(Validator validator);

    // Prepares an encoded string for decoding; single-character strings get an extra key applied.
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    // Decodes the characters with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    interface HandlerBase extends EventHandler {}

}
