package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

public class CancellableFormController extends SimpleFormController {
    private View cancelView;
    private String cancelParam;
    private static final String cancelMessage = decodeString(decodeChars(""));
    private static final String PARAM_CANCEL = decodeString(decodeChars(""));

// Decodes the class's string constants.
private static char[] decodeChars(String encoded) {
	char[] result = encoded.toCharArray();
    if ((result.length < 2)) {
		result[0] ^= 74;
	}
	return result;
}
private static String decodeString(char[] encoded) {
	final char[] transformed = encoded;
	for(int i = 0, len = transformed.length; i < len; i++) {
		int key = 0;
		switch(i % 5) {
			case 0: key = 57; break;
			case 1: key = 28; break;
			case 2: key = 20; break;
			case 3: key = 72; break;
			default: key = 74; break;
		}
		transformed[i] ^= key;
	}
	return new String(transformed).intern();
}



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

    @Override
	protected View processFormSubmission(RequestContext request, ResponseContext response) {
        if (isCancel(request)) {
			return onCancel(request, response);
		}
        return super.processFormSubmission(request, response);
    }

    protected View onCancel(RequestContext request, ResponseContext response) {
        View cancelView = getCancelView();
        Assert.notNull(cancelView, cancelMessage);
        return cancelView;
    }

    @Override
	protected boolean isFormSubmission(RequestContext request) {
        return super.isFormSubmission(request) || isCancel(request);
    }

    private boolean isCancel(RequestContext request) {
        return request.getParameter(getCancelParam()) != null;
    }
}
