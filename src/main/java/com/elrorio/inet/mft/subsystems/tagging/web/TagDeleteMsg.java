package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class TagDeleteMsg extends WebMsg {

    private static final String[] messageKeys = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public TagDeleteMsg(RequestContext _requestContext, ResponseContext _responseContext) {
        super(_requestContext, _responseContext);
    }

    public String getName() {
        return messageKeys[1];
    }

    public String getParametersString() {
        return messageKeys[0] + getKeywords();
    }

    public String getKeywords() {
        return requestContext.getParameter(messageKeys[2], "");
    }

    protected void accept(EventHandler _eventHandler) {
        ((TagDeleteEventHandler) _eventHandler).handleDelete(this);
    }
    private static char[] decodeChars(String _toDecode) {
        char[] chars = _toDecode.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x68);
        return chars;
    }
    private static String decodeString(char[] _chars) {
        char[] result = _chars;
        for (int i = 0, max = result.length; i < max; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 3 :
                    i % 5 == 1 ? 27 :
                            i % 5 == 2 ? 22 :
                                    i % 5 == 3 ? 124 : 104));
        }
        return new String(result).intern();
    }
}
