package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class TagValueMsg
extends WebMsg {
    private static final String tagViewValueParameter;
    private static final String[] strings;

    public TagValueMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    protected void accept(EventHandler aEventHandler) {
        ((TagRedirectListener)aEventHandler).onRedirectRequest(this);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + this.getValue();
    }

    public String getValue() {
        return this.requestContext.getParameter(tagViewValueParameter);
    }

    static {
        String[] decodedStrings = new String[2];
        tagViewValueParameter = TagValueMsg.decodeString(TagValueMsg.toCharBuffer(""));
        decodedStrings[0] = TagValueMsg.decodeString(TagValueMsg.toCharBuffer(""));
        decodedStrings[1] = TagValueMsg.decodeString(TagValueMsg.toCharBuffer(""));
        strings = decodedStrings;
    }

    // Removes the repeating five-key XOR mask from a string constant.
    private static String decodeString(char[] cArray) {
        for (int i = 0; i < cArray.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 83;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 115;
                    break;
            }
            cArray[i] = (char)(cArray[i] ^ key);
        }
        return new String(cArray).intern();
    }

    private static char[] toCharBuffer(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            cArray[0] = (char)(cArray[0] ^ 115);
        }
        return cArray;
    }
}
