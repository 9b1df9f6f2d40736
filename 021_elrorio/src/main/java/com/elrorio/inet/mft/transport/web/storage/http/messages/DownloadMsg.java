package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {


    private UrlPathHelper pathHelper;

    private static final String[] labels = new String[] {
        decodeText(prepareKey("")),
        decodeText(prepareKey("")),
        decodeText(prepareKey(""))
    };

    public DownloadMsg(RequestContext context, ResponseContext responseContext) {
        super(context, responseContext);
        pathHelper = new UrlPathHelper(context.getRequest());
    }

    public String getName() {
        return labels[0];
    }

    public String getPath() {
        String ret = super.getPath();
        return ret != null ? ret : lookupPath();
    }

    public String getParametersString() {
        return labels[1]+ getPath();
    }

    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    private String lookupPath() {
        try {
            String url = URLDecoder.decode(pathHelper.lookupPathForRequest(), labels[2]);
            return url.substring(url.lastIndexOf("")+1);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    // de-obfuscate $text
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25/*%*/;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] ^= i % 5 == 0 ? 0x21/*!*/:
                        i % 5 == 1 ? 0x46/*F*/:
                        i % 5 == 2 ? 0x71/*q*/:
                        i % 5 == 3 ? 0x02             :
                        /*default:*/          0x25/*%*/ ;
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(DownloadMsg event);
    }
}
