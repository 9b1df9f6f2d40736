/*
 * Extends the simple form flow with a cancel path. A request that carries the cancel parameter,
 * named "cancel" unless a subclass changes it, counts as a submission even when it is not a POST.
 * Such a request is answered with the configured cancel view and is not validated.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

public class CancellableFormController extends SimpleFormController {

    private static final String PARAM_CANCEL = "cancel";

    private View cancelView;
    private String cancelParam;

    public CancellableFormController() {
        setCancelParam(PARAM_CANCEL);
    }

    public View getCancelView() {
        return cancelView;
    }

    public void setCancelView(View cancelView) {
        Assert.notNull(cancelView);
        this.cancelView = cancelView;
    }

    public String getCancelParam() {
        return cancelParam;
    }

    protected void setCancelParam(String cancelParam) {
        Assert.isValidString(cancelParam);
        this.cancelParam = cancelParam;
    }

    protected View processFormSubmission(RequestContext request, ResponseContext response) {
        // Cancel is checked first, so a cancelled form never reaches validation or onSubmit.
        if (isCancel(request)) {
            return onCancel(request, response);
        }
        return super.processFormSubmission(request, response);
    }

    protected boolean isFormSubmission(RequestContext requestContext) {
        return super.isFormSubmission(requestContext) || isCancel(requestContext);
    }

    protected View onCancel(RequestContext request, ResponseContext response) {
        View cancelView = getCancelView();
        // Guards the one unset case: setCancelView refuses null, so this trips only if a cancel
        // view was never set.
        Assert.notNull(cancelView, "Cancel view is not set.");
        return cancelView;
    }

    private boolean isCancel(RequestContext requestContext) {
        // Only the parameter's presence is tested; its value is never read.
        return requestContext.getParameter(getCancelParam()) != null;
    }

}
