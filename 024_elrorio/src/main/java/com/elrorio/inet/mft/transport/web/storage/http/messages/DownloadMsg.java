package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {

    private UrlPathHelper pathHelper;
    private static final String[] NAMES = { decodeString(prepareChars("")),
            decodeString(prepareChars("")), decodeString(prepareChars("")) };

    public DownloadMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
        pathHelper = new UrlPathHelper(context.getRequest());
    }

    @Override
    public String getName() {
        return NAMES[1];
    }

    @Override
    public String getPath() {
        String path = super.getPath();
        return path != null ? path : lookupPath();
    }

    @Override
    public String getParametersString() {
        return NAMES[0] + getPath();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private String lookupPath() {
        try {
            String path = URLDecoder.decode(pathHelper.lookupPathForRequest(), NAMES[2]);
            return path.substring(path.lastIndexOf("") + 1);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static char[] prepareChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2)
			cc[0] ^= 'w';
        return cc;
    }
    
    private static String decodeString(char[] cc) {
        for (int i = 0, len = cc.length; len > i; i++) {
		    cc[i] ^= (i % 5 == 0) ? '@' : (i % 5 == 1) ? 'C' : (i % 5 == 2) ? '~' : (i % 5 == 3) ? 'N' : 'w';
		}
        return new String(cc).intern();
    }

    public interface Handler extends EventHandler {

        void handle(DownloadMsg msg);
    }
}
