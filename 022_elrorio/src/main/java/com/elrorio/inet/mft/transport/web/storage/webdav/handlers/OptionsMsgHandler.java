package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.MessageBus;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationService;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private final static String[] headers;
    private final static String ALLOW_HEADER;
    private final static String DAV_HEADER;
    private final static String MS_AUTHOR_VIA_HEADER;

    static {
        String[] values = new String[8];
        int count = unpack("", 5, 86, values, 0);
        unpack("", 4, 66, values, count);
        headers = values;
        MS_AUTHOR_VIA_HEADER = headers[1];
        DAV_HEADER = headers[4];
        ALLOW_HEADER = headers[7];
    }

    public OptionsMsgHandler(OperationService operationService) {
        super(operationService);
    }

    public void handle(MessageEvent messageEvent) {
        MessageBus messageBus = messageEvent.getMessageBus();
        messageBus.registerMessage(headers[3], OptionsMsg.class);
        messageBus.registerHandler(OptionsMsg.class, this);
    }

    public void handle(OptionsMsg message) {
        HttpServletRequest request = message.getRequest();
        HttpServletResponse response = message.getResponse();

        try {
            String currentPath = getRelativePath(request);
            OperationContext2 context = getOperationContext(message.getSession());
            VirtualFile file = operationService.getFile(context, currentPath);
            response.addHeader(headers[2], headers[6]);
            response.addHeader(headers[0], getAllowedMethods(file));
            response.addHeader(headers[5], DAV_HEADER);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            message.setHandled();
        }
    }

    // Splits a packed constant into length-prefixed chunks and decodes each one into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    // Decodes an XOR-obfuscated string constant
    private static String decode(String value, int key) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 98;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 69;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
