package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class CwdMsg extends WebHttpMsg {

    static private final String names[] = {
        decrypt(toChars("")),// 0
        decrypt(toChars("")),// 1
    };

    public CwdMsg(RequestContext rc, ResponseContext rc1)
        throws Exception        {
        super(rc, rc1);
    }

    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    public String getName() {
        return names[0];
    }

    public String getParametersString() {
        return names[1] + getPath();
    }

    private static char[] toChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= '\037';
        }
        return charx;
    }

    private static String decrypt(final char[] cx) {
        char[] cx1;
        int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? '\013' : (i%5==1) ? '\032' : (i%5==2) ? 'z' : (i%5==3) ? '4' : '\037';
        }
        return new String(cx1).intern();
    }

    public interface Handler extends EventHandler {
        void handle(CwdMsg event);
    }
}
