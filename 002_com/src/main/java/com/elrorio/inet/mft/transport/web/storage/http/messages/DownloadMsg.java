/*
 * Message for a file download named WEB_DOWNLOAD. The file comes from the path parameter when
 * present, otherwise from the last segment of the request URL. That URL path is resolved by a
 * UrlPathHelper built at construction and then URL-decoded as UTF-8. accept hands the message to a
 * DownloadMsg.Handler.
 */
package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.event.EventHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DownloadMsg extends WebHttpMsg {

    /**
     * Bound to the request of the context given to the constructor; used only by lookupPath.
     */
    private UrlPathHelper pathHelper;

    public DownloadMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
        pathHelper = new UrlPathHelper(requestContext.getRequest());
    }

    public String getName() {
        return "WEB_DOWNLOAD";
    }
    
    /**
     * An explicit parameter wins over the URL, so a request carrying filename=x downloads x
     * whatever its URL says.
     */
    public String getPath() {
        String value = super.getPath();
        return value != null ? value : lookupPath();
    }

    public String getParametersString() {
        return new StringBuffer()
                .append("file=").append(getPath())
                .toString();
    }

    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    public static interface Handler extends EventHandler {

        void handle(DownloadMsg downloadMsg);
    }

    private String lookupPath() {
        try {
            String path = pathHelper.lookupPathForRequest();
            path = URLDecoder.decode(path, "UTF-8");
            // Keeps the text after the last slash, so "/files/a%20b.txt" decodes to "/files/a
            // b.txt" and yields "a b.txt". Decoding comes before the split, so an encoded %2F also
            // acts as a separator. With no slash, lastIndexOf gives -1 and the whole string is
            // kept.
            return path.substring(path.lastIndexOf("/") + 1);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
