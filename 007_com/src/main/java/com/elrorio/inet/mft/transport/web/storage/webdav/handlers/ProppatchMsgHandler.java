package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

/**
 * Handles <code> ProppatchMsg </code>.
 */
public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {

    public ProppatchMsgHandler(VfsOperations operationService) {
        super(operationService);
    }

    private static final String attributeKey = decode("", 123);

    @Override
    public void handle(SessionEvent e) {
        ServerSession session = e.getSession();
        session.setAttribute(attributeKey, ProppatchMsg.class);

        session.bind(ProppatchMsg.class, this);
    }

    @Override
    public void handle(ProppatchMsg msg) {
        HttpServletResponse response = msg.getResponse();

        sendError(response, HttpServletResponse.SC_NOT_IMPLEMENTED);

        msg.complete();
    }

    // XORs every char with the key combined with a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] array = encoded.toCharArray();
        for (int charPosition = 0; charPosition < array.length; charPosition++) {
            int mask;
            switch (charPosition % 7) {
                case 0:
                    mask = 4;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 38;
                    break;
            }
            array[charPosition] = (char) (array[charPosition] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
