package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentViewerMessage extends WebMsg {

    private static final String FILENAME_PARAM = decodeXor(toXorChars(""));

    // Flag read by the classes of this package to choose their code path.
    public static int controlFlag;

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public GetDocumentViewerMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // Prepares an obfuscated literal for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7b;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 123;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetDocumentViewerMessage event);
    }
}
