package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

public class CancellableFormController extends SimpleFormController {

    private static final String PARAM_CANCEL = decode(toChars(""));

    private static final String cancelViewError = decode(toChars(""));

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

    @Override
    protected View processFormSubmission(RequestContext request, ResponseContext response) {
        if (isCancel(request)) {
            return onCancel(request, response);
        } else {
            return super.processFormSubmission(request, response);
        }
    }

    @Override
    protected boolean isFormSubmission(RequestContext request) {
        return super.isFormSubmission(request) || isCancel(request);
    }

    protected View onCancel(RequestContext request, ResponseContext response) {
        View cancelView = getCancelView();
        Assert.notNull(cancelView, cancelViewError);
        return cancelView;
    }

    private boolean isCancel(RequestContext request) {
        return request.getParameter(getCancelParam()) != null;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x21;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-byte key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
