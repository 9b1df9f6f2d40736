/*
 * Decides for each request whether to show a new form or process a submitted one. handleRequest
 * wraps the servlet request and response in contexts and asks isFormSubmission, which by default
 * is true only for POST. Setting cacheSeconds to 0 makes every form response carry no-cache
 * headers.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractFormController extends AbstractController {

    protected AbstractFormController() {
        setCacheSeconds(0);
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Fresh contexts are built for each request, so nothing about one request carries over to
        // the next.
        RequestContext requestContext = new RequestContext(request);
        ResponseContext responseContext = new ResponseContext(response);
        if (isFormSubmission(requestContext)) {
            return processFormSubmission(requestContext, responseContext);
        } else {
            return showNewForm(requestContext, responseContext);
        }
    }

    protected abstract View showForm(RequestContext request, ResponseContext response);

    protected abstract View processFormSubmission(RequestContext request, ResponseContext response);

    /**
     * A hook separate from showForm, so a first display can differ from a redisplay after failed
     * validation; by default the two are the same.
     */
    protected View showNewForm(RequestContext request, ResponseContext response) {
        return showForm(request, response);
    }

    protected boolean isFormSubmission(RequestContext requestContext) {
        return isPostMethod(requestContext.getRequest());
    }

}
