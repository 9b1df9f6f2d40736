package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.SessionMessage;
import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebMsg extends SessionMessage {

    protected final RequestContext requestContext;
    protected final ResponseContext responseContext;

    protected WebMsg(RequestContext context, ResponseContext responseContext) {
        this(context.getSession(), context, responseContext);
    }

    protected WebMsg(SessionContext session,
                   RequestContext requestContext,
                   ResponseContext responseContext) {
        super(session);
        Assert.notNull(requestContext);
        this.requestContext = requestContext;
        Assert.notNull(responseContext);
        this.responseContext = responseContext;
    }

    public RequestContext getRequestContext() {
        return requestContext;
    }

    public HttpServletRequest getRequest() {
        return getRequestContext().getRequest();
    }

    public ResponseContext getResponseContext() {
        return responseContext;
    }

    public HttpServletResponse getResponse() {
        return getResponseContext().getResponse();
    }

    public ResponseResult getResult() {
        return getResponseContext().getResult();
    }

    public static boolean verified;

}
