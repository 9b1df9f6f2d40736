package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ServiceRegistry;
import com.elrorio.inet.ClientRegisteredEvent;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.operation.FileSystemOperations;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private static final String[] strings = decodeStrings();
    private static final String DAV_HEADER = strings[1];
    private static final String ALLOW_HEADER = strings[6];
    private static final String MS_AUTHOR_VIA_HEADER = strings[0];

    public OptionsMsgHandler(FileSystemOperations operationService) {
        super(operationService);
    }

    @Override
    public void handle(ClientRegisteredEvent e) {
        ServiceRegistry registry = e.getClient();
        registry.setAttribute(strings[2], OptionsMsg.class);
        registry.bind(OptionsMsg.class, this);
    }

    @Override
    public void handle(OptionsMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();
        try {
            String path = getRelativePath(request);
            ClientSession2 context = getOperationContext(msg.getClient());
            VirtualFile file = operationService.getFile(context, path);
            response.addHeader(strings[7], strings[4]);
            response.addHeader(strings[5], getAllowedMethods(file));
            response.addHeader(strings[3], strings[1]);
        } catch (Throwable throwable) {
            sendError(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        } finally {
            msg.release();
        }
    }

    private static String[] decodeStrings() {
        String[] decoded = new String[8];
        int count = decodeSegments("", 13, 90, decoded, 0);
        decodeSegments("", 5, 62, decoded, count);
        return decoded;
    }

    // Each segment after the first is preceded by a char holding its length.
    private static int decodeSegments(String encoded, int segmentLength, int seed, String[] out, int index) {
        int position = 0;
        while (true) {
            out[index++] = decode(encoded.substring(position, position + segmentLength), seed);
            position += segmentLength;
            if (position >= encoded.length()) {
                return index;
            }
            segmentLength = encoded.charAt(position);
            position++;
        }
    }

    // Restores an obfuscated string constant by xor-ing each char with the seed and a position key.
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 78;
                    break;
                case 4:
                    key = 63;
                    break;
                case 5:
                    key = 48;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
