package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebRequest extends AbstractEvent {

    private static final String DOMAIN_PARAM = decodeString(toXorChars(""));
    private static final String LOGIN_PARAM = decodeString(toXorChars(""));
    private static final String CONTINUE_PARAM = decodeString(toXorChars(""));
    private static final String PASSWORD_PARAM = decodeString(toXorChars(""));

    private static final String HTTP_SCHEME = decodeString(toXorChars(""));

    private final HttpServletRequest request;
    private final RequestContext requestContext;

    private final HttpServletResponse response;
    private final ResponseContext responseContext;

    public WebRequest(EventContext eventContext, HttpServletRequest request, HttpServletResponse response) {
        super(eventContext);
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
        String domain = getParameterValue(DOMAIN_PARAM);
        if (domain != null) {
            return domain;
        }
        AuthToken authToken = requestContext.getAuthentication();
        return authToken != null ? authToken.getDomain() : null;
    }

    public String getLogin() {
        return getParameterValue(LOGIN_PARAM);
    }

    public String getPassword() {
        String pswd = getParameterValue(PASSWORD_PARAM);
        return (pswd != null) ? pswd : "";
    }

    public String getContinuePath() {
        return getParameterValue(CONTINUE_PARAM);
    }

    public boolean isHttpScheme() {
        return HTTP_SCHEME.equalsIgnoreCase(request.getScheme());
    }

    public void setHandled() {
        super.setHandled();
    }

    public WebRequest fire() throws Exception {
        iterateHandlers();
        assertHandled();
        return this;
    }

    protected void accept(EventHandler eventHandler) {
        ((WebRequest.Handler)eventHandler).handle(this);
    }

    private String getParameterValue(String key) {
        return WebTools.isForwardRequest(request) ? (String)request.getAttribute(key) : requestContext.getParameter(key);
    }

    private static char[] toXorChars(String data) {
        final int dataKey = 15;
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= dataKey;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        final char[] keys = new char[] {62, 75, 87, 44, 15};
        int length = data.length;
        for (int i = 0; i < length; i++) {
            data[i] = (char) (data[i] ^ keys[i % keys.length]);
        }
        return new String(data).intern();
    }
}
