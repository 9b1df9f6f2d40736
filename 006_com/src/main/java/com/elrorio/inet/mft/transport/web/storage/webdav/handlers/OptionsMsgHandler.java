package com.elrorio.inet.mft.transport.web.storage.webdav.handlers;

import com.elrorio.inet.ActiveSession;
import com.elrorio.inet.ConnectionOpenEvent;
import com.elrorio.inet.mft.operation.SessionFactory;
import com.elrorio.inet.mft.transport.web.storage.webdav.messages.OptionsMsg;
import com.elrorio.inet.vfs.VirtualFile;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsMsgHandler extends AbstractMessageHandler implements OptionsMsg.Handler {

    private static final String ALLOW_HEADER;
    private static final String MS_AUTHOR_VIA_HEADER;
    private static final String DAV_HEADER;
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[8];
        int count = unpack("", 5, 126, strings, 0);
        unpack("", 7, 18, strings, count);
        lookupStrings = strings;
        ALLOW_HEADER = lookupStrings[0];
        MS_AUTHOR_VIA_HEADER = lookupStrings[1];
        DAV_HEADER = lookupStrings[4];
    }

    public OptionsMsgHandler(SessionFactory sessionFactory) {
        super(sessionFactory);
    }

    @Override
    public void handle(ConnectionOpenEvent connectionOpenEvent) {
        ActiveSession connection = connectionOpenEvent.getConnection();
        connection.setAttribute(lookupStrings[6], OptionsMsg.class);
        connection.bind(OptionsMsg.class, this);
    }

    @Override
    public void handle(OptionsMsg msg) {
        HttpServletRequest request = msg.getRequest();
        HttpServletResponse response = msg.getResponse();

        try {
            String path = this.getRelativePath(request);
            VirtualFile file = this.getOperationContext(msg.getSession()).getFile(path);
            response.addHeader(lookupStrings[5], lookupStrings[7]);
            response.addHeader(lookupStrings[3], this.getAllowedMethods(file));
            response.addHeader(lookupStrings[2], lookupStrings[4]);
        } catch (Throwable throwable) {
            this.sendError(response, 500);
        } finally {
            msg.complete();
        }

    }

    // Splits a packed string into length-prefixed segments and decodes each into the target array.
    private static int unpack(String packed, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = -1;
        while (true) {
            position++;
            target[count++] = decrypt(packed.substring(position, position + length).toCharArray(), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
        }
    }

    // Decodes an encoded string constant in place.
    private static String decrypt(char[] chars, int key) {
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 127;
                    break;
                case 3:
                    mask = 114;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 59;
                    break;
                default:
                    mask = 15;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
