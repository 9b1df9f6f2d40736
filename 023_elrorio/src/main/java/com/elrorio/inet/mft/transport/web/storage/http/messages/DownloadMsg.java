package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {

    private UrlPathHelper pathHelper;
    static private final String names[] = {
        decrypt(toChars("")),
        decrypt(toChars("")),// 1
        decrypt(toChars("")),// 2
    };

    public DownloadMsg(RequestContext rc, ResponseContext rc1) {
        super(rc, rc1);
        pathHelper = new UrlPathHelper(rc.getRequest());
    }

    protected void accept(EventHandler eventhandler) {
        ((Handler)eventhandler).handle(this);
    }

    public String getName() {
        return names[1];
    }

    public String getPath() {
        String path = super.getPath();
        return (path != null) ? path : lookupPath();
    }

    public String getParametersString() {
        return names[2] + getPath();
    }

    private String lookupPath() {
        try {
            final String decoded = URLDecoder.decode(pathHelper.lookupPathForRequest(), names[0]);
            return decoded.substring(decoded.lastIndexOf("") + 1);
        }
        catch (UnsupportedEncodingException uee) {
            return null;
        }
    }

    private static char[] toChars(final String x) {
        char[] charx = x.toCharArray();
        if (charx.length < 2) {
            charx[0] ^= '\020';
        }
        return charx;
    }

    private static String decrypt(final char[] cx) {
        char[] cx1;
        int len$ = (cx1 = cx).length;
        for (int i = 0 ; i < len$; ++i) {
            cx1[i] ^= (i%5==0) ? '\002' : (i%5==1) ? '\177' : (i%5==2) ? 'D' : (i%5==3) ? '_' : '\020';
        }
        return new String(cx1).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DownloadMsg event);
    }
}
