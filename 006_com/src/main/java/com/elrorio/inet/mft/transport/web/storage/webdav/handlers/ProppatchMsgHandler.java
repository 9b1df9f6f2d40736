package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {

    private static final String proppatchAttribute = decrypt("".toCharArray(), 56);

    public ProppatchMsgHandler(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent connectionOpenEvent) {
        ActiveSession connection = connectionOpenEvent.getConnection();
        connection.setAttribute(proppatchAttribute, ProppatchMsg.class);
        connection.bind(ProppatchMsg.class, this);
    }

    @Override
    public void handle(ProppatchMsg msg) {
        HttpServletResponse response = msg.getResponse();
        this.sendError(response, 501);
        msg.complete();
    }

    // Decodes an encoded string constant in place.
    private static String decrypt(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 108;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 35;
                    break;
                case 3:
                    mask = 6;
                    break;
                case 4:
                    mask = 112;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 72;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
