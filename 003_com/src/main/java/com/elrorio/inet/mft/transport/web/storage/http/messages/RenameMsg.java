package com.elrorio.inet.mft.transport.web.storage.http.messages;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class RenameMsg extends WebHttpMsg {

    private static final String OLD_NAME_PARAM = decodeString(toXorChars(""));

    private static final String NEW_NAME_PARAM = decodeString(toXorChars(""));

    private static final String[] messageStrings = new String[]{
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public RenameMsg(RequestContext requestContext, ResponseContext responseContext) throws Exception {
        super(requestContext, responseContext);
    }

    public String getSource() {
        return requestContext.getRequest().getParameter(OLD_NAME_PARAM);
    }

    public String getDestination() {
        return requestContext.getRequest().getParameter(NEW_NAME_PARAM);
    }

    @Override
    public String getName() {
        return messageStrings[2];
    }

    @Override
    public String getParametersString() {
        return messageStrings[0] + getContext() + messageStrings[1] + getDestination();
    }

    @Override
    protected void accept(EventHandler h) {
        ((Handler) h).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] cs) {
        for (int i = 0, len = cs.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 104;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }
}
