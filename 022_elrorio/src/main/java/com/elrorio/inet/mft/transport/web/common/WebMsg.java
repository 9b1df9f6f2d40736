package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.Message;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebMsg extends Message {

    protected final RequestContext requestContext;
    protected final ResponseContext responseContext;

    protected static final String ACTION_PARAM;

    private static int[] sharedState;

    private static final String[] paramNames;

    static {
        setSharedState(null);
        paramNames = initParams();
        ACTION_PARAM = paramNames[1];
    }

    protected WebMsg(RequestContext requestContext, ResponseContext responseContext) {
        this(requestContext.getSession(), requestContext, responseContext);
    }

    protected WebMsg(MessageBus bus, RequestContext requestContext, ResponseContext responseContext) {
        super(bus);
        Assert.notNull(requestContext);
        this.requestContext = requestContext;
        Assert.notNull(responseContext);
        this.responseContext = responseContext;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public HttpServletRequest getRequest() {
        return requestContext.getRequest();
    }

    public ResponseContext getResponseContext() {
        return responseContext;
    }

    public HttpServletResponse getResponse() {
        return responseContext.getResponse();
    }

    public ResponseResult getResult() {
        return responseContext.getResult();
    }

    public String getDomainName() {
        Principal p = requestContext.getPrincipal();
        return p != null ? p.domain : null;
    }

    /*
     * True for a non-forwarded POST that either carries the given parameter
     * or names it as the value of another request parameter.
     */
    protected boolean isFormSubmission(String param) {
        return !WebTools.isForwardRequest(requestContext.getRequest()) &&
                requestContext.isPostMethod() &&
                (requestContext.getParameter(param) != null || param.equals(requestContext.getParameter(paramNames[0])));
    }

    public static void setSharedState(int[] sharedState) {
        WebMsg.sharedState = sharedState;
    }

    public static int[] getSharedState() {
        return sharedState;
    }

    // Decodes the parameter name table.
    private static String[] initParams() {
        String[] strings = new String[2];
        int nxt = 0;
        String str = "";
        int strLen = str.length();
        char segmentLength = '\u0006';
        int idx = -1;
        while (true) {
            idx++;
            char[] chars = str.substring(idx, idx + segmentLength).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 10;
                        break;
                    case 4:
                        mask = 104;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 34;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (25 ^ mask));
                i++;
            } while (i < chars.length);
            strings[nxt++] = new String(chars).intern();
            if ((idx += segmentLength) < strLen) {
                segmentLength = str.charAt(idx);
            } else {
                return strings;
            }
        }
    }
}
