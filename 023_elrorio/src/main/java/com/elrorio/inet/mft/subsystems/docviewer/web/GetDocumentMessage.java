package com.elrorio.inet.mft.subsystems.docviewer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class GetDocumentMessage extends WebMsg {

    private static final String ID_PARAM = decodeXor(toXorChars(""));

    private static final String[] strings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public GetDocumentMessage(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + getLogicalName();
    }

    public String getLogicalName() {
        return requestContext.getParameter(ID_PARAM);
    }

    @Override
    protected void accept(final EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    // Prepares an obfuscated literal for decoding.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    // Decodes an obfuscated literal with a repeating five-value XOR key.
    private static String decodeXor(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 5;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(GetDocumentMessage event);
    }
}
