package com.elrorio.inet.mft.subsystems.transport.http.uploadforms.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GetUploadFormMessage extends WebMsg {

    public static final String
       FORM_PARAM = decodeString(toXorChars(""));

    public static final String
       FILENAME_PARAM = decodeString(toXorChars(""));

    private static final String[] strings = new String[] {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
  };



    public GetUploadFormMessage(final RequestContext req, final ResponseContext rsp) {
        super(req, rsp);
    }


    public String getName() {
        return strings[0];
    }


    public String getParametersString() {
        return strings[1] + getForm();
    }

    public String getForm() {
        return requestContext.getParameter(FORM_PARAM);
    }

    public List<String> getFilenames() {
        String[] filenames = requestContext.getParameters(FILENAME_PARAM);
        return filenames != null ? Arrays.asList(filenames) : Collections.<String>emptyList();
    }


    protected void accept(final EventHandler handler) {
        ((GetUploadFormMessage$Handler) handler).handle(this);
    }

    private static char[] toXorChars(String arg) {
        char[] x = arg.toCharArray();
        if (x.length < 2) x[0] ^= 0x68;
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
                return 0x22;
            case 1:
                return 0xF;
            case 2:
                return 0x1b;
            case 3:
                return 0x1b;
            default:
                return 0x68;
        }
    }
}
