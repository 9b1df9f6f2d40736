package com.elrorio.inet.mft.subsystems.web.operation.storage;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.http.HttpServletRequest;

public abstract class UploadInteractor<V, R> extends AbstractInteractor<V, R> {

    private static final String SESSION_KEY_PATTERN;
    private static final String[] MESSAGES;

    // Decodes the message table from its encoded segments.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0011';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 4;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 28;
                        break;
                    case 5:
                        mask = 51;
                        break;
                    default:
                        mask = 55;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (73 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= encodedLength) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        MESSAGES = decoded;
        SESSION_KEY_PATTERN = MESSAGES[0];
    }

    public UploadInteractor(HttpServletRequest request) {
        super(request);
    }

    protected UploadSession sessionFor(String name) {
        return WebTools.getUploadSession(request.getSession(false));
    }

    protected void storeSession(UploadSession session) {
        WebTools.setUploadSession(session, request.getSession());
    }

    protected void removeSession(UploadSession session) {
        storeSession(null);
    }

    private String keyFor(String name) {
        return String.format(MESSAGES[1], name);
    }
}
