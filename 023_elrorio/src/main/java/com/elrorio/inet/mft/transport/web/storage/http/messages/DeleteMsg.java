package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class DeleteMsg extends WebHttpMsg {

    static private final String names[] = {
        decrypt(toChars("")),// 0
        decrypt(toChars("")),// 1
    };

    public DeleteMsg(RequestContext rc, ResponseContext rc1) throws Exception  {
        super(rc, rc1);
    }

    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    public String getName() {
        return names[1];
    }

    public String getParametersString() {
        StringBuffer stringbuffer = new StringBuffer(names[0]);
        String as[] = getPathes();
        if (as != null)
        {
            for (int i = 0; i < as.length; i++)
            {
                if (i > 0)
                    stringbuffer.append("");
                stringbuffer.append(as[i]);
            }
        }
        return stringbuffer.toString();
    }

    private static char[] toChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= 'u';
        }
        return charx;
    }

    private static String decrypt(final char[] cx) {
        char[] cx1;
        int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? '\023' : (i%5==1) ? 'J' : (i%5==2) ? '\031' : (i%5==3) ? 'w' : 'u';
        }
        return new String(cx1).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DeleteMsg event);
    }
}
