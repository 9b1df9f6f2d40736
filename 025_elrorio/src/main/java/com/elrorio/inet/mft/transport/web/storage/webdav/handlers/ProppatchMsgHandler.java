package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerContext;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {

    private static final int[] MASKS = {50, 113, 44, 19, 8, 122, 24};

    private static final String proppatchMsgAttribute;

    static {
        proppatchMsgAttribute = decode("", 115);
    }

    public ProppatchMsgHandler(MessageLogger messageLogger) {
        super(messageLogger);
    }

    @Override
    public void handle(HandlerContext iConnection) {
        HandlerRegistry connection = iConnection.getRegistry();
        connection.setAttribute(proppatchMsgAttribute, ProppatchMsg.class);
        connection.bind(ProppatchMsg.class, this);
    }

    @Override
    public void handle(ProppatchMsg msg) {
        HttpServletResponse response = msg.getResponse();
        sendError(response, HttpServletResponse.SC_NOT_IMPLEMENTED);
        msg.release();
    }

    // XORs each character with the key and a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ (key ^ MASKS[index % 7]));
        }
        return new String(chars).intern();
    }
}
