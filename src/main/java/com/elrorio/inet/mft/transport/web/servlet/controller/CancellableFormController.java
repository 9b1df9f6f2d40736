package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

/**
 * <p>Form controller supporting a cancel parameter.
 */
public class CancellableFormController extends SimpleFormController {

    private static final String PARAM_CANCEL = xorDecode(toXorChars(""));

    private View cancelView;

    private String cancelParam;


    public CancellableFormController() {
        setCancelParam(PARAM_CANCEL);
    }

    /**
     * Returns the view to be displayed to the user on cancel.
     */
    public View getCancelView() {
        return cancelView;
    }

    /**
     * Sets the view to be displayed to the user on cancel.
     */
    public void setCancelView(View cancelView) {
        Assert.notNull(cancelView);
        this.cancelView = cancelView;
    }

    /**
     * Returns the cancel request parameter.
     */
    public String getCancelParam() {
        return cancelParam;
    }

    /**
     * Sets the cancel request parameter.
     */
    protected void setCancelParam(String cancelParam) {
        Assert.isValidString(cancelParam);
        this.cancelParam = cancelParam;
    }

    @Override
    protected View processFormSubmission(RequestContext requestContext, ResponseContext responseContext) {
        if (isCancel(requestContext)) {
            return onCancel(requestContext, responseContext);
        }
        return super.processFormSubmission(requestContext, responseContext);
    }

    @Override
    protected boolean isFormSubmission(RequestContext requestContext) {
        return super.isFormSubmission(requestContext) || isCancel(requestContext);
    }

    protected View onCancel(RequestContext requestContext, ResponseContext responseContext) {
        View view = getCancelView();
        Assert.notNull(view, cancelViewError);
        return view;
    }

    private boolean isCancel(RequestContext requestContext) {
        return requestContext.getParameter(getCancelParam()) != null;
    }



    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 79);
        }
        return chars;
    }

    private static String xorDecode (char[] chars) {
        return new String(CancellableFormController.xorDecodeImpl(chars)).intern();
    }

    private static char[] xorDecodeImpl(char[] chars) {
        int xor;
        final int keySize = 5;
        for (int p = 0, l = chars.length; p < l; p++) {
            switch (p % keySize) {
                case (keySize - 1) : xor = 79; break;
                case (keySize - 2) : xor = 78; break;
                case (keySize - 3) : xor = 87; break;
                case (keySize - 4) : xor = 122; break;
                default: xor = 93;
            }
            chars[p] = (char) (chars[p] ^ xor);

        }
        return chars;
    }

    private static final String cancelViewError = xorDecode( toXorChars(""));
}
