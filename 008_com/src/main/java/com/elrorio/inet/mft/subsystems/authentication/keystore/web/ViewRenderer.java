package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;

class ViewRenderer<M extends KeystoreRequest> {

    private View failureView;
    private View successView;

    private String formName;

    private SubmissionListener<M> listener;

    final KeystoreHandler keystoreHandler;
    private static final String viewKey = xorToString(xorChars(""));

    private ViewRenderer(KeystoreHandler keystoreHandler) {
        this.keystoreHandler = keystoreHandler;
    }

    public final void handle(M message, ViewHelper viewHelper) {
        ResponseResult result = message.getResult();

        if (isFormRequest(message) && message.validate(new KeystoreValidator(viewHelper))) {
            notifyListener(message, viewHelper, result);
        }

        View view = isFormRequest(message) && result.isSuccess() ? successView : failureView;
        prepareView(view, message, viewHelper);
        view.render(message.getRequest(), message.getResponse());
    }

    protected void notifyListener(M message, ViewHelper viewHelper, ResponseResult result) {
        if (listener != null)
            listener.onSubmission(message, viewHelper, result);
    }

    protected void prepareView(View view, M message, ViewHelper viewHelper) {
        view.addObject(message.getResult());
        view.addObject(viewKey, viewHelper);
    }

    private boolean isFormRequest(M message) {
        return keystoreHandler.isFormSubmission(formName, message);
    }

    private static char[] xorChars(String X) {
        char[] xc = X.toCharArray();
        if (xc.length < 2) xc[0] ^= 3 ;
        return xc;
    }

    private static String xorToString(char[] X) {
        for (int i = 0, l = X.length; i < l; i++) switch (i % 5) {
            case 0:
                X[i] ^= 103 ;
                break;
            case 1:
                X[i] ^= 36 ;
                break;
            case 2:
                X[i] ^= 40 ;
                break;
            case 3:
                X[i] ^= 53 ;
                break;
            default:
                X[i] ^= 3 ;
                break;
        }
        return new String(X).intern();
    }
}
