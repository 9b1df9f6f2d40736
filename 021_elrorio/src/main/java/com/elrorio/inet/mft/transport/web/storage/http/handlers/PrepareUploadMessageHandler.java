package com.elrorio.inet.mft.transport.web.storage.http.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadErrorView;
import com.elrorio.inet.mft.transport.web.servlet.view.UploadPreparingView;
import com.elrorio.inet.mft.transport.web.storage.http.messages.PrepareUploadMsg;

public class PrepareUploadMessageHandler extends AbstractMessageHandler implements PrepareUploadMsg.Handler {

    private static final String message;

    public void handle(RequestEvent e) {
        Session s = e.getRequest();
        s.setOption(message, PrepareUploadMsg.class);
        s.bind(PrepareUploadMsg.class, this);
    }

    public void handle(PrepareUploadMsg msg) {
        (isAuthenticated(msg.getRequestContext())
        ? new UploadPreparingView()
        : new UploadErrorView()).render(msg.getRequest(),
                msg.getResponse());
        msg.setHandled();
    }

    private boolean isAuthenticated(RequestContext requestContext) {
        return requestContext.getAuthentication() != null;
    }

    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 110);
        return chars;
    }

    private static String xorToString(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 26;
                    break;
                case 1:
                    chars[i] ^= 21;
                    break;
                case 2:
                    chars[i] ^= 33;
                    break;
                case 3:
                    chars[i] ^= 75;
                    break;
                default:
                    chars[i] ^= 110;
                    break;
            }
        }
        return new String(chars).intern();
    }

    static {
        message = xorToString(xorToChars(""));
    }
}
