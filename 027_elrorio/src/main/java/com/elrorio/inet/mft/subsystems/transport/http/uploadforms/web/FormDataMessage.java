package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FormDataMessage extends WebMsg {


    private static final String FORM_PARAM = decodeString(toXorChars(""));

    private static final String FILENAME_PARAM = decodeString(toXorChars(""));

    private static final String[] strings = new String[]{
       decodeString(toXorChars("")),
       decodeString(toXorChars(""))
  };


    public FormDataMessage(RequestContext req, ResponseContext rsp) {
        super(req, rsp);
    }


    public String getName() {
        return strings[1];
    }


    public String getParametersString() {
        return strings[0] + getForm();
    }

    public String getForm() {
        return requestContext.getParameter(FORM_PARAM);
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    public Set<String> getParameterNames() {
        Set<String> set = new HashSet<String>();
        set
            .addAll(Collections.list(requestContext.getRequest().getParameterNames()));
        set.remove(FORM_PARAM);
        set.remove(FILENAME_PARAM);
        return set;
    }

    public String[] getParameterValues(String name) {
        return requestContext.getRequest().getParameterValues(name);
    }

    protected void accept(EventHandler handler) {
        ((FormDataMessage$Handler) handler).handle(this);
    }

    private static char[] toXorChars(String arg) {
        char[] x = arg.toCharArray();
        if (x.length < 2) x[0] ^= 0x3F;
        return x;
    }

    private static String decodeString(char[] x) {
        for (int c = 0, p = x.length; c < p; c++) {
            x[c] = (char) (x[c] ^ xor(c));
        }
        return new String(x).intern();
    }

    private static int xor(int i) {
        switch (i % 5) {
            case 0:
                return 0x1b;
            case 1:
                return 0x71;
            case 2:
                return 0x1b;
            case 3:
                return 0x4d;
            default:
                return 0x3F;
        }
    }
}
