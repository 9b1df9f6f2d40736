package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.NamedEvent;
import com.elrorio.util.Assert;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebMsg extends NamedEvent {

    protected WebMsg(RequestContext requestContext, ResponseContext responseContext) {
        this(requestContext.getSession(), requestContext, responseContext);
    }

    protected WebMsg(Session session, RequestContext requestContext, ResponseContext responseContext) {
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

    protected final RequestContext requestContext;
    protected final ResponseContext responseContext;

    // counter shared across classes; alters control flow when non-zero
    public static int sharedCounter = 0;

}
