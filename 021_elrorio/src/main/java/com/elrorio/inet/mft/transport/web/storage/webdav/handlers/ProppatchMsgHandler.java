package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {
    private static final String optionName=decodeText(prepareKey(""));

    public void handle(RequestEvent re) {
        Session request = re.getRequest();
        request.setOption(optionName, ProppatchMsg.class);
        request.bind(ProppatchMsg.class, this);
    }

    public void handle(ProppatchMsg pm) {
        HttpServletResponse response = pm.getResponse();
        sendError(response, HttpServletResponse.SC_NOT_IMPLEMENTED);
        pm.setHandled();
    }


    private static char[] prepareKey(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 30;
        }
        return chars;
    }

    private static String decodeText(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= ((i % 5) == 0) ? 110 : ((i % 5) == 1) ? 51 : ((i % 5) == 2) ? 52 : ((i % 5) == 3) ? 25 : 30;
        }
        return new String(chars).intern();
    }
}
