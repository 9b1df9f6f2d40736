package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;

class FormResultHandler<M extends ContextResponseAction> {

    String formName;
    View successView;
    View failureView;
    ResultCallback<M> callback;

    final KeystoreMessageHandler handler;

    FormResultHandler(KeystoreMessageHandler handler) {
        this.handler = handler;
    }

    public final void handleRequest(M request, ViewHelper helper) {
        ResponseResult result = request.getResult();

        if (isSubmitted(request) && request.isValid(new KeystoreValidator(helper))) {
            notifyCallback(request, helper, result);
        }

        View view = isSubmitted(request) && result.isSuccess() ? successView : failureView;
        populateView(view, request, helper);
        view.render(request.getRequest(), request.getResponse());
    }

    protected void notifyCallback(M request, ViewHelper helper, ResponseResult result) {
        if (callback != null) {
            callback.complete(request, helper, result);
        }
    }

    protected void populateView(View view, M request, ViewHelper helper) {
        view.addObject(request.getResult());
        view.addObject(helperKey, helper);
    }

    private boolean isSubmitted(M request) {
        return handler.isFormSubmission(formName, request);
    }

    private static final String helperKey = decode(toChars(""));

    // Decodes the obfuscated string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 87; break;
                case 1: key = 44; break;
                case 2: key = 13; break;
                case 3: key = 25; break;
                default: key = 25; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
