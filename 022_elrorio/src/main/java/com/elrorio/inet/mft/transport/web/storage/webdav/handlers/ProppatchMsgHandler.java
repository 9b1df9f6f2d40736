package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.ProppatchMsg;

import javax.servlet.http.HttpServletResponse;

public class ProppatchMsgHandler extends AbstractMessageHandler
    implements ProppatchMsg.Handler {

    private static final String handlerKey = decode("");

    public ProppatchMsgHandler(OperationService operationService) {
        super(operationService);
    }

    public void handle(MessageEvent messageEvent) {
        MessageBus messageBus = messageEvent.getMessageBus();
        messageBus.registerMessage(handlerKey, ProppatchMsg.class);
        messageBus.registerHandler(ProppatchMsg.class, this);
    }

    public void handle(ProppatchMsg message) {
        sendError(message.getResponse(), HttpServletResponse.SC_NOT_IMPLEMENTED);
        message.setHandled();
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 96;
                    break;
                case 2:
                    mask = 1;
                    break;
                case 3:
                    mask = 12;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (74 ^ mask));
        }
        return new String(chars).intern();
    }
}
