package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class EmailFileDownloadMsg extends WebHttpMsg {


    private final EventContext domain;
    static private final String names[] = {
        decrypt(toChars("")),// 0
        decrypt(toChars("")),// 1
    };

    private static final String PARAM_ID = decrypt(toChars(""));

    public EmailFileDownloadMsg(Session connection, RequestContext rc, ResponseContext rc1, EventContext domain) {
        super(connection, rc, rc1);
        Assert.notNull(domain);
        this.domain = domain;
    }
    public String getName() {
        return names[0];
    }

    public String getId() {
        return requestContext.getParameter(PARAM_ID);
    }

    public EventContext getDomain() {
        return domain;
    }

    protected void accept(final EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    public String getParametersString() {
        return names[1] + getId();
    }

    private static char[] toChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= '[';
        }
        return charx;
    }

    private static String decrypt(final char[] cx) {
        char[] cx1;
        int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? '\016' : (i%5==1) ? '/' : (i%5==2) ? '\r' : (i%5==3) ? '7' : '[';
        }
        return new String(cx1).intern();
    }

    public interface Handler extends EventHandler {
        void handle(EmailFileDownloadMsg event);
    }
}
