package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FormDataMessage extends WebMsg {

    private static final String FORM_PARAM = decode(prepareChars(""));
    private static final String FILENAME_PARAM = decode(prepareChars(""));

    private static final String[] strings = new String[] {decode(prepareChars("")), decode(prepareChars(""))};

    public FormDataMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + getForm();
    }

    public String getForm() {
        return requestContext.getParameter(FORM_PARAM);
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    public Set<String> getParameterNames() {
        Set<String> parameterNames = new HashSet<String>();
        parameterNames.addAll(Collections.list(requestContext.getRequest().getParameterNames()));
        parameterNames.remove(FORM_PARAM);
        parameterNames.remove(FILENAME_PARAM);
        return parameterNames;
    }

    public String[] getParameterValues(String name) {
        return requestContext.getRequest().getParameterValues(name);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(FormDataMessage msg);
    }

    private static char[] prepareChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) return new char[] { (char)(int) (c[0] ^ 8) };
        return c;
    }
    private static String decode(char[] encoded) {
        for(int i = 0, a = encoded.length; i < a; i++) {
            switch (i % 5) {
                case 0:
                    encoded[i] = (char)(int) (encoded[i] ^ 72);
                    break;
                case 1:
                    encoded[i] = (char)(int) (encoded[i] ^ 93);
                    break;
                case 2:
                    encoded[i] = (char)(int) (encoded[i] ^ 59);
                    break;
                case 3:
                    encoded[i] = (char)(int) (encoded[i] ^ 123);
                    break;
                default:
                    encoded[i] = (char)(int) (encoded[i] ^ 8);
            }
        }
        return new String(encoded).intern();
    }
}
