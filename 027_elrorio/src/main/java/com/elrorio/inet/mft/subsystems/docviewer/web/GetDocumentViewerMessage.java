package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentViewerMessage extends WebMsg {

    private static final String FILENAME_PARAM        = fromXorChars(toXorChars(""));
    
    public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }
    
    public String getName() {
        return strings[0];
    }
    
    public String getParametersString() {
        return strings[1] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    protected void accept(EventHandler visitor) {
        ((Handler) visitor).handle(this);
    }
    // Pre-masks a single-character encoded constant before decoding.
    private static char[] toXorChars(String s) {
        char c[]=s.toCharArray();
        if (c.length < 2)
        {
           c[0] ^= 0xb;
        }
        return c;  
    }
    // Decodes an encoded string constant with a repeating XOR key.
    private static String fromXorChars(char[] c){
        int[] a = {116, 102, 72, 121, 11};
        for (int i = 0;i < c.length;i++)
        {
            c[i] ^= (char)a[i % a.length];
        }
        return new String(c).intern();
    }
    private static final String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars(""))};

    public static int guardCount = 0;
}
