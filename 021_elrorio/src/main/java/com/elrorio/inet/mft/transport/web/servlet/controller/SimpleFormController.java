package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Assert;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.event.AbstractEvent;

import java.util.Collections;
import java.util.Map;

/**
 * Simple implementation of {@link AbstractFormController} that has two views
 * (form and success view); the success view is used when the form is
 * correctly submitted.
 * 
 * @see com.elrorio.inet.mft.transport.web.servlet.controller.AbstractFormController
 */
public class SimpleFormController extends AbstractFormController
{
    private View formView;

    private View successView;

    public View getFormView()
    {
        return formView;
    }

    public void setFormView(View formView)
    {
        Assert.notNull(formView);

        this.formView = formView;
    }

    public View getSuccessView()
    {
        return successView;
    }

    public void setSuccessView(View successView)
    {
        Assert.notNull(successView);

        this.successView = successView;
    }

    @Override
    protected View showForm(RequestContext requestContext, ResponseContext responseContext)
    {
        int branchFlag = AbstractController.branchFlag;
        View result = getFormView();

        result.addObject(responseContext.getResult());
        result.addModel(referenceData(requestContext, responseContext));
        if (AbstractEvent.branchCounter != 0)
        {
            branchFlag++;
            AbstractController.branchFlag = branchFlag;
        }
        return result;
    }

    protected Map referenceData(RequestContext requestContext, ResponseContext responseContext)
    {
        return Collections.EMPTY_MAP;
    }

    @Override
    protected View processFormSubmission(RequestContext requestContext, ResponseContext responseContext)
    {
        ResponseResult responseResult = responseContext.getResult();
        validate(requestContext, responseResult);
        return responseResult.isError() ? showForm(requestContext, responseContext) : onSubmit(requestContext,
        responseContext);
    }

    protected View onSubmit(RequestContext requestContext, ResponseContext responseContext)
    {
        return getSuccessView().addObject(responseContext.getResult());
    }

    protected void validate(RequestContext requestContext, ResponseResult responseResult)
    {
    }

    protected TaggedProperties getMessages(RequestContext requestContext)
    {
        return WebTools.getJstlAwareProperties(requestContext.getRequest(), new TaggedProperties());
    }
}
