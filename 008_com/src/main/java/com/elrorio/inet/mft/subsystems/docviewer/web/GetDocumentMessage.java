package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentMessage extends WebMsg {
    // XOR key for decoding the string constants
    private static final int[] constants = {110, 86, 24, 98, 46};

    private static final String ID_PARAM = decode(toChars(""));

    public GetDocumentMessage(RequestContext requestContext,
                              ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + getLogicalName();
    }

    public String getLogicalName() {
        return requestContext.getParameter(ID_PARAM);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        Handler handler = (Handler) eventHandler;
        handler.handle(this);
    }

    private static final String[] strings = {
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
            cs[0] ^= 46;
        }
        return cs;
    }

    public static interface Handler extends EventHandler {
        public void handle(GetDocumentMessage message);

    }
}
