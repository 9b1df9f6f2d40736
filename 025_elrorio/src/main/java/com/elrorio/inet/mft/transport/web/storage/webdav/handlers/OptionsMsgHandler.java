package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.HandlerContext;
import com.elrorio.inet.HandlerRegistry;
import com.elrorio.inet.mft.operation.FileOperation;
import com.elrorio.inet.mft.operation.MessageLogger;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private static final int[] MASKS = {122, 11, 50, 20, 43, 85, 86};

    private static final String ALLOW_HEADER;
    private static final String MS_AUTHOR_VIA_HEADER;
    private static final String DAV_HEADER;
    private static final String[] headerValues;

    static {
        String[] values = new String[8];
        int count = unpack("", 5, 91, values, 0);
        unpack("", 4, 124, values, count);
        headerValues = values;
        ALLOW_HEADER = headerValues[0];
        MS_AUTHOR_VIA_HEADER = headerValues[3];
        DAV_HEADER = headerValues[1];
    }

    public OptionsMsgHandler(MessageLogger messageLogger) {
        super(messageLogger);
    }

    @Override
    public void handle(HandlerContext iConnection) {
        HandlerRegistry connection = iConnection.getRegistry();
        connection.setAttribute(headerValues[4], OptionsMsg.class);
        connection.bind(OptionsMsg.class,this);
    }

    @Override
    public void handle(OptionsMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String resourcePath = getRelativePath(request);
            FileOperation opContext = getOperationContext(msg.getSession());
            VirtualFile resource = operationService.getFile(opContext,resourcePath);
            response.addHeader(headerValues[5], headerValues[6]);
            response.addHeader(headerValues[2], getAllowedMethods(resource));
            response.addHeader(headerValues[7],DAV_HEADER);
        } catch (Throwable e) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.release();
        }
    }

    // Splits a packed string into length-prefixed segments and decodes each one
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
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
