package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class PrepareUploadMsg extends WebHttpMsg {

    static private final String name;
    static {
        name = decrypt(toChars(""));
    }

    public PrepareUploadMsg(RequestContext rc, ResponseContext rc1) throws Exception
    {
        super(rc, rc1);
    }

    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    public String getName() {
        return name;
    }

    private static char[] toChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= 'f';
        }
        return charx;
    }

    private static String decrypt(final char[] cx) {
        char[] cx1;
        final int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? '%' : (i%5==1) ? '\'' : (i%5==2) ? 'p' : (i%5==3) ? '/' : 'f';
        }
        return new String(cx1).intern();
    }

    public interface Handler extends EventHandler {
        void handle(PrepareUploadMsg event);
    }
}
