package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServerSession;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.inet.mft.operation.VfsOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private static final String DAV_HEADER;
    private static final String ALLOW_HEADER;
    private static final String MS_AUTHOR_VIA_HEADER;

    public OptionsMsgHandler(VfsOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(SessionEvent e) {
        ServerSession session = e.getSession();
        session.setAttribute(headerTable[4], OptionsMsg.class);

        session.bind(OptionsMsg.class, this);
    }

    @Override
    public void handle(OptionsMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            String relativePath = getRelativePath(request);
            TransferSession context = getOperationContext(msg.getSession());

            VirtualFile file = operationService.getFile(context, relativePath);

            response.addHeader(headerTable[6], headerTable[2]);
            response.addHeader(headerTable[5], getAllowedMethods(file));
            response.addHeader(headerTable[0], headerTable[3]);
        } catch (Throwable t) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.complete();
        }
    }

    private static final String[] headerTable;
    static {
        String[] decoded = new String[8];
        int count = unpack("", '\r', 81, decoded, 0);
        unpack("", '\u0003', 63, decoded, count);
        headerTable = decoded;
        MS_AUTHOR_VIA_HEADER = decoded[1];
        DAV_HEADER = decoded[3];
        ALLOW_HEADER = decoded[7];
    }

    // Splits the packed text into chunks; every chunk after the first is preceded by a char holding its length
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int chunkLength = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position >= packed.length()) {
                return index;
            }
            chunkLength = packed.charAt(position);
            position++;
        }
    }

    // XORs every char with the key combined with a position-dependent mask
    private static String decode(String encoded, int key) {
        char[] array = encoded.toCharArray();
        for (int charPosition = 0; charPosition < array.length; charPosition++) {
            int mask;
            switch (charPosition % 7) {
                case 0:
                    mask = 19;
                    break;
                case 1:
                    mask = 34;
                    break;
                case 2:
                    mask = 50;
                    break;
                case 3:
                    mask = 42;
                    break;
                case 4:
                    mask = 59;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 72;
                    break;
            }
            array[charPosition] = (char) (array[charPosition] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
