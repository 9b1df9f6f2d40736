package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class ConvertDocumentMessage extends WebMsg {
    // XOR key for decoding the string constants
    private static final int[] constants = {21, 110, 21, 31, 57};

    private static final String FILENAME_PARAM = decode(toChars(""));

    public ConvertDocumentMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    public String getLogicalName() {
        DocumentToken token = (DocumentToken) requestContext.getRequest().getAttribute(strings[1]);
        return (token != null) ? token.getLogicalName() : null;
    }

    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    private static String decode(char[] data) {
        int limit = data.length;
        for(int i = 0; i < limit; ++i) {
            data[i] ^= constants[i % 5];
        }
        return new String(data).intern();
    }
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 57;
        }
        return cs;
    }

    public static interface Handler extends EventHandler {
        public void handle(ConvertDocumentMessage message);

    }

}
