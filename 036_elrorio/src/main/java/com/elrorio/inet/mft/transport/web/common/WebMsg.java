package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.inet.ConnectionOwner;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.SessionMessage;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class WebMsg extends SessionMessage {
    protected final String ACTION_PARAM = actionParamName;
    protected final RequestContext requestContext;
    protected final ResponseContext responseContext;
    private static final String actionParamName;

    // Decodes the masked string constant.
    static {
        char[] chars = "".toCharArray(); char[] source = chars; int i = 0; int length = chars.length; char[] decoded; int key; char c; for(decoded=source; length > i; i++) { c = decoded[i]; switch(i % 5) { case 0: key = 33; break; case 1: key = 32; break; case 2: key = 2; break; case 3: key = 91; break; default: key = 28; } decoded[i] = (char)(c ^ key); } actionParamName = (new String(decoded)).intern();
    }

    protected WebMsg(RequestContext requestContext, ResponseContext responseContext) {
        this(requestContext.getSession(), requestContext, responseContext);
    }

    protected WebMsg(ConnectionOwner connectionOwner, RequestContext requestContext, ResponseContext responseContext) {
        super(connectionOwner);
        Assert.notNull(requestContext);
        this.requestContext = requestContext;
        Assert.notNull(responseContext);
        this.responseContext = responseContext;
    }

    public RequestContext getRequestContext() {
        return this.requestContext;
    }

    public HttpServletRequest getRequest() {
        return this.requestContext.getRequest();
    }

    public ResponseContext getResponseContext() {
        return this.responseContext;
    }

    public HttpServletResponse getResponse() {
        return this.responseContext.getResponse();
    }

    public ResponseResult getResult() {
        return this.responseContext.getResult();
    }

    public String getDomainName() {
        Principal principal = this.requestContext.getPrincipal();
        return null != principal ? principal.domain : null;
    }

    public TaggedProperties getDomainResources(String domainName, boolean isAppletInterface) {
        return this.requestContext.getDomainResources(domainName, isAppletInterface);
    }

    protected boolean isFormSubmission(String marker) {
        return !WebTools.isForwardRequest(this.requestContext.getRequest()) && this.requestContext.isPostMethod() && (null != this.requestContext.getParameter(marker) || marker.equals(this.requestContext.getParameter(this.ACTION_PARAM)));
    }

    public static int activeFlag = 0;
}
