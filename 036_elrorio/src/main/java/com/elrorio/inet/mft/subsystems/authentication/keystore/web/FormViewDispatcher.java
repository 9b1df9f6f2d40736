package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.View;

class FormViewDispatcher<M extends FormRequest> {

    private View failureView;
    private View successView;
    private String formName;
    private FormHandler<M> handler;
    final KeystoreController owner;
    private static final String strings;

    private FormViewDispatcher(KeystoreController owner) {
        this.owner = owner;
    }

    public final void process(M request, ViewHelper helper) {
        ResponseResult result = request.getResult();
        if (matchesForm(request) && request.execute(new RequestProcessor(helper))) {
            dispatch(request, helper, result);
        }
        View view = matchesForm(request) && result.isSuccess() ? successView : failureView;
        prepareView(view, request, helper);
        view.render(request.getRequest(), request.getResponse());
    }

    protected void dispatch(M request, ViewHelper helper, ResponseResult result) {
        if (handler != null) {
            handler.handle(request, helper, result);
        }
    }

    protected void prepareView(View view, M request, ViewHelper helper) {
        view.addObject(request.getResult());
        view.addObject(strings, helper);
    }

    private boolean matchesForm(M request) {
        return owner.isFormSubmission(formName, request);
    }

    // Gives the controller access to the private constructor.
    FormViewDispatcher(KeystoreController owner, ClearKeyDataHandler marker) {
        this(owner);
    }

    static View setSuccessView(FormViewDispatcher dispatcher, View successView) {
        dispatcher.successView = successView;
        return successView;
    }

    static View setFailureView(FormViewDispatcher dispatcher, View failureView) {
        dispatcher.failureView = failureView;
        return failureView;
    }

    static String setFormName(FormViewDispatcher dispatcher, String formName) {
        dispatcher.formName = formName;
        return formName;
    }

    static FormHandler setHandler(FormViewDispatcher dispatcher, FormHandler handler) {
        dispatcher.handler = handler;
        return handler;
    }

    // Decodes the string constant used by this class.
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        int pos = 0;
        int end = len;
        char[] charsRef = chars;
        int loop;
        if (len <= 1) {
            loop = 0;
        } else {
            loop = 1;
        }
        while (true) {
            if (loop == 0) {
                char[] chars2 = charsRef;
                int idx = pos;
                while (true) {
                    char ch = chars2[idx];
                    int mask;
                    switch (pos % 5) {
                        case 0:
                            mask = 118;
                            break;
                        case 1:
                            mask = 121;
                            break;
                        case 2:
                            mask = 32;
                            break;
                        case 3:
                            mask = 24;
                            break;
                        default:
                            mask = 54;
                    }
                    chars2[idx] = (char) (ch ^ mask);
                    pos++;
                    if ((end = end) != 0) {
                        break;
                    }
                    chars2 = charsRef;
                    idx = end;
                }
                loop = 1;
                continue;
            }
            if ((end = end) <= pos) {
                String value = new String(charsRef).intern();
                int idx = end;
                strings = value;
                break;
            }
            loop = 0;
        }
    }
}
