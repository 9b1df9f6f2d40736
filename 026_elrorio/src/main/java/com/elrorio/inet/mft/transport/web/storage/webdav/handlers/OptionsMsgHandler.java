package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ProxyConnectionContext;
import com.elrorio.inet.ConnectionEvent;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.MessageTracer;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WebDAV OPTIONS message handler.
 */
public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private static final String DAV_HEADER;
    private static final String ALLOW_HEADER;
    private static final String MS_AUTHOR_VIA_HEADER;
    private static final String[] STRINGS;

    // decodes the string table at class load; each chunk is followed by the length of the next one
    static {
        String[] values = new String[8];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int position = -1;
        int key = 77;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 39;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 86;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            values[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 13;
            position = -1;
            key = 89;
            secondPart = true;
        }
        STRINGS = values;
        ALLOW_HEADER = STRINGS[0];
        DAV_HEADER = STRINGS[4];
        MS_AUTHOR_VIA_HEADER = STRINGS[6];
    }

    public OptionsMsgHandler(MessageTracer operationService) {
        super(operationService);
    }

    @Override
    public void handle(ConnectionEvent e) {
        ProxyConnectionContext context = e.getOwner();
        context.setAttribute(STRINGS[3], OptionsMsg.class);
        context.bind(OptionsMsg.class, this);
    }

    @Override
    public void handle(OptionsMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String relativePath = getRelativePath(request);
            OperationContext2 context = getOperationContext(msg.getSession());
            VirtualFile file = operationService.getFile(context, relativePath);
            response.addHeader(STRINGS[5], STRINGS[2]);
            response.addHeader(STRINGS[7], getAllowedMethods(file));
            response.addHeader(STRINGS[1], STRINGS[4]);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }
}
