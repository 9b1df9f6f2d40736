package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.tokens.UiToken;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebRequest extends AbstractEvent {

    public WebRequest(EventContext handlerList, HttpServletRequest request, HttpServletResponse response) {
        super(handlerList);

        Assert.notNull(request);
        this.request = request;
        this.requestContext = new RequestContext(this.request);

        Assert.notNull(response);
        this.response = response;
        this.responseContext = new ResponseContext(this.response);
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public ResponseContext getResponseContext() {
        return responseContext;
    }

    public ResponseResult getResponseResult() {
        return responseContext.getResult();
    }

    public String getDomain() {
        String domain = requestContext.getParameter(DOMAIN_PARAM);
        if (domain != null) {
            return domain;
        }

        AuthToken authToken = requestContext.getAuthentication();
        return authToken != null ? authToken.getDomain() : null;
    }

    public String getLogin() {
        return requestContext.getParameter(LOGIN_PARAM);
    }

    public String getPassword() {
        String password = requestContext.getParameter(PASSWORD_PARAM);
        return password != null ? password : "";
    }

    public String getUiType() {
        return requestContext.getParameter(UI_PARAM);
    }

    public boolean isAppletUi() {
        String uiType = getUiType();
        if (uiType != null) return APPLET_UI.equals(uiType);

        UiToken token = (UiToken)request.getSession().getAttribute(UiToken.class.getName());
        return token != null && token.isAppletUi();
    }

    public boolean isHttpScheme() {
        return httpScheme.equalsIgnoreCase(request.getScheme());
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public void setHandled() {
        super.setHandled();
    }

    public WebRequest fire() throws Exception {
        iterateHandlers();
        assertHandled();
        return this;
    }

    private final HttpServletRequest request;
    private final RequestContext requestContext;
    private final HttpServletResponse response;
    private final ResponseContext responseContext;

    private static final String UI_PARAM;
    private static final String PASSWORD_PARAM;
    private static final String DOMAIN_PARAM;
    private static final String APPLET_UI;
    private static final String LOGIN_PARAM;
    private static final String httpScheme;

    static {
        httpScheme = decodeString(toXorChars(""));
        UI_PARAM = decodeString(toXorChars(""));
        PASSWORD_PARAM = decodeString(toXorChars(""));
        DOMAIN_PARAM = decodeString(toXorChars(""));
        APPLET_UI = decodeString(toXorChars(""));
        LOGIN_PARAM = decodeString(toXorChars(""));
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x38;
        return chars;
    }

    private static String decodeString(char chars[]) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 4; break;
                case 1: key = 94; break;
                case 2: key = 91; break;
                case 3: key = 45; break;
                default: key = 56; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(WebRequest event);
    }
}
