package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {

    private UrlPathHelper pathHelper;

    private static final String[] names = new String[] {unscramble(toScrambledChars("")), unscramble(toScrambledChars("")), unscramble(toScrambledChars(""))};

    public DownloadMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
        pathHelper = new UrlPathHelper(requestContext.getRequest());
    }

    @Override
    public String getName() {
        return names[0];
    }

    @Override
    public String getPath() {
        String result = super.getPath();
        return result != null ? result : lookupPath();
    }

    @Override
    public String getParametersString() {
        return new StringBuilder().append(names[1]).append(getPath()).toString();
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    private String lookupPath() {
        try {
            String path = URLDecoder.decode(pathHelper.lookupPathForRequest(), names[2]);
            int index = path.lastIndexOf("");
            return path.substring(index + 1);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    private static char[] toScrambledChars(String str) {
        char[] result = str.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\024';
        }
        return result;
    }

    // Reverses the XOR scrambling of the string constants
    private static String unscramble(char[] str) {
        for (int i = 0; str.length > i; i++) {
            str[i] ^= new char[] {'n'
,'e'
,'\023'
,'\001'
,'\024'}[i % 5];
        }
        return new String(str).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DownloadMsg msg);
    }
}
