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

    @Override
    protected View showForm(RequestContext request, ResponseContext response) {
        boolean branch = AbstractController.branchFlag;

        com.elrorio.inet.mft.transport.web.servlet.View view = getFormView();
        view.addObject(response.getResult());
        view.addModel(referenceData(request, response));
        if (AbstractEvent.counter != 0) {
            AbstractController.branchFlag = !branch;
        }

        return view;
    }

    protected Map referenceData(RequestContext request, ResponseContext response) {
        return Collections.EMPTY_MAP;
    }

    @Override
    protected View processFormSubmission(RequestContext request, ResponseContext response) {
        ResponseResult errors = response.getResult();
        validate(request, errors);
        if (errors.isError()) {
            return showForm(request, response);
        } else {
            return onSubmit(request, response);
        }
    }

    protected View onSubmit(RequestContext request, ResponseContext response) {
        return getSuccessView().addObject(response.getResult());
    }

    protected void validate(RequestContext request, ResponseResult errors) {

    }

    protected TaggedProperties getMessages(RequestContext request) {
        return WebTools.getJstlAwareProperties(request.getRequest(), new TaggedProperties());
    }
}
