package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class AdvancedSearchMessage extends WebMsg {

    private static final String name = xorDecode(toXorChars(""));

    public AdvancedSearchMessage(RequestContext rc, ResponseContext rc1) {
        super(rc, rc1);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    public void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private static char[] toXorChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= '2';
        }
        return charx;
    }

    private static String xorDecode(final char[] cx) {
        char[] cx1;
        final int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? 'Z' : (i%5==1) ? '3' : (i%5==2) ? 'q' : (i%5==3) ? '[' : '2';
        }
        return new String(cx1).intern();
    }

    public interface Handler extends EventHandler {
        void handle(AdvancedSearchMessage event);
    }
}
