package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

/**
 * WebDAV PROPPATCH message handler.
 */
public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {

    private final static String ATTRIBUTE_KEY;

    // decodes the attribute key at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 32;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 51;
                    break;
                case 4:
                    mask = 111;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (62 ^ mask));
            index++;
        } while (index < chars.length);
        ATTRIBUTE_KEY = new String(chars).intern();
    }

    public ProppatchMsgHandler(MessageTracer operationService) {
        super(operationService);
    }

    @Override
    public void handle(ConnectionEvent e) {
        ProxyConnectionContext context = e.getOwner();
        context.setAttribute(ATTRIBUTE_KEY, ProppatchMsg.class);
        context.bind(ProppatchMsg.class, this);
    }

    @Override
    public void handle(ProppatchMsg msg) {
        sendError(msg.getResponse(), HttpServletResponse.SC_NOT_IMPLEMENTED);
        msg.complete();
    }
}
