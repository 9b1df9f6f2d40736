package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

public class CancellableFormController extends SimpleFormController {

    private final static String PARAM_CANCEL;
    private View cancelView;
    private String cancelParam;
    private final static String cancelMessage;

    // Decoding of the encoded string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        char[] result = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 39;
                    break;
            }
            result[i] = (char) (chars[i] ^ key);
        }
        return new String(result).intern();
    }

    static {
        cancelMessage = fromXorChars(toXorChars(""));
        PARAM_CANCEL = fromXorChars(toXorChars(""));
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
    protected View processFormSubmission(RequestContext context, ResponseContext responseContext) {
        if (isCancel(context)) {
            return onCancel(context, responseContext);
        }
        return super.processFormSubmission(context, responseContext);
    }

    @Override
    protected boolean isFormSubmission(RequestContext context) {
        return super.isFormSubmission(context) || isCancel(context);
    }

    protected View onCancel(RequestContext context, ResponseContext responseContext) {
        View view = getCancelView();
        Assert.notNull(view, cancelMessage);
        return view;
    }

    protected boolean isCancel(RequestContext context) {
        return context.getParameter(getCancelParam()) != null;
    }
}
