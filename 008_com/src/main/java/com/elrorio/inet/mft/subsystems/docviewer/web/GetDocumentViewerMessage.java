package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentViewerMessage extends WebMsg {

    // XOR key for decoding the string constants
    private static final int[] constants = {96, 89, 25, 65, 123};

    private static final String FILENAME_PARAM = decode(toChars(""));

    public GetDocumentViewerMessage(RequestContext requestContext,
                                    ResponseContext responseContext) {

        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        Handler handler = (Handler) eventHandler;
        handler.handle(this);    
    }

    public static boolean testMode = false;
    private static final String[] strings = new String[]{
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
            cs[0] ^= 123;
        }
        return cs;
    }

    /**
     * Handler for this message
     */
    public interface Handler extends EventHandler {

        void handle(GetDocumentViewerMessage message);
    }
}
