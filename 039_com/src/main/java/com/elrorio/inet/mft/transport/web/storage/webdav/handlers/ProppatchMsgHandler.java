package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler implements ProppatchMsg.Handler {

    private static final String messageKey = decode("", 118);

    public ProppatchMsgHandler(FileSystemOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientRegisteredEvent e) {
        ServiceRegistry registry = e.getClient();
        registry.setAttribute(messageKey, ProppatchMsg.class);
        registry.bind(ProppatchMsg.class, this);
    }

    @Override
    public void handle(ProppatchMsg msg) {
        sendError(msg.getResponse(), HttpServletResponse.SC_NOT_IMPLEMENTED);
        msg.release();
    }

    // Restores an obfuscated string constant by xor-ing each char with the seed and a position key.
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 17;
                    break;
                case 4:
                    key = 54;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
