/*
 * Implements the form flow with two configured views. showForm returns the form view carrying the
 * response result and the reference data. processFormSubmission validates into that same result,
 * then returns to the form on error or otherwise calls onSubmit, which returns the success view.
 * validate and referenceData are empty hooks for subclasses to override.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;

import java.util.Collections;
import java.util.Map;

public class SimpleFormController extends AbstractFormController {

    private View formView;
    private View successView;

    public View getFormView() {
        return formView;
    }

    public void setFormView(View formView) {
        Assert.notNull(formView);
        this.formView = formView;
    }

    public View getSuccessView() {
        return successView;
    }

    public void setSuccessView(View successView) {
        Assert.notNull(successView);
        this.successView = successView;
    }

    protected View showForm(RequestContext request, ResponseContext response) {
        View view = getFormView();
        // Carries the result, so a redisplayed form can show the errors that validate recorded in
        // it.
        view.addObject(response.getResult());
        view.addModel(referenceData(request, response));
        return view;
    }

    protected Map referenceData(RequestContext requestContext, ResponseContext responseContext) {
        // By default there is no reference data, and the empty map adds nothing to the view.
        return Collections.EMPTY_MAP;
    }

    protected View processFormSubmission(RequestContext request, ResponseContext response) {
        ResponseResult result = response.getResult();
        // validate writes into the same ResponseResult that isError then reads, so its errors
        // drive both the branch and the redisplayed form.
        validate(request, result);
        if (result.isError()) {
            return showForm(request, response);
        }
        return onSubmit(request, response);
    }

    protected View onSubmit(RequestContext request, ResponseContext response) {
        // Returns whatever addObject returns, which the View interface types as a View so calls
        // can chain.
        return getSuccessView().addObject(response.getResult());
    }

    protected void validate(RequestContext request, ResponseResult result) {
    }

    protected TaggedProperties getMessages(RequestContext requestContext) {
        // Starts from a new, empty TaggedProperties that WebTools.getJstlAwareProperties fills in
        // against the underlying request.
        return WebTools.getJstlAwareProperties(requestContext.getRequest(), new TaggedProperties());
    }

}
