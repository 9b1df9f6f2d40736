package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class ConvertDocumentMessage extends WebMsg {
    private static final String FILENAME_PARAM;

    public ConvertDocumentMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return texts[2];
    }

    @Override
    public String getParametersString() {
        return texts[1] + getFilename();
    }

    public String getFilename() {
        return requestContext.getParameter(FILENAME_PARAM);
    }

    public String getLogicalName() {
        DocumentToken token;
        token = (DocumentToken) requestContext.getRequest().getAttribute(texts[0]);
        return token == null ? null : token.getLogicalName();
    }

    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    @Override
    protected void accept(EventHandler handler) {
        ((ConvertDocumentMessage$Handler) handler).handle(this);
    }

    static {
        String strings[] = new String[3];
        FILENAME_PARAM = decodeChars(toXorChars(""));
        strings[0] = decodeChars(toXorChars(""));
        strings[1] = decodeChars(toXorChars(""));
        strings[2] = decodeChars(toXorChars(""));
        texts = strings;
    }

    private static final String texts[];

    private static char[] toXorChars(String text) {
        char chars[] = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 121;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeChars(char chars[]) {
        for (int i = 0, n = chars.length; n > i; i++) {
            char letter = chars[i];
            int offset;
            switch (i % 5) {
                case 0:
                    offset = 89;
                    break;

                case 1:
                    offset = 67;
                    break;

                case 2:
                    offset = 13;
                    break;

                case 3:
                    offset = 70;
                    break;

                default:
                    offset = 121;
                    break;
            }
            chars[i] = (char) (letter ^ offset);
        }

        String result = new String(chars).intern();
        return result;
    }
}
