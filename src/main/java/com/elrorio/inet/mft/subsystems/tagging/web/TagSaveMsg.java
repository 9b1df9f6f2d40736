package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

public class TagSaveMsg extends WebMsg {

    private static final String[] messageKeys = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public TagSaveMsg(RequestContext _requestContext, ResponseContext _responseContext) {
        super(_requestContext, _responseContext);
    }

    public String getName() {
        return messageKeys[0];
    }

    public String getParametersString() {
        return String.format(messageKeys[2], getPageName(), getKeywords());
    }

    public String getKeywords() {
        return requestContext.getParameter(messageKeys[1], "");
    }


    public String getPageName() {
        return requestContext.getParameter(messageKeys[4]);
    }

    public String getChecksum() {
        return requestContext.getParameter(messageKeys[3], null);
    }

    protected void accept(EventHandler _eventHandler) {
        ((TagSaveEventHandler) _eventHandler).handleSave(this);
    }

    private static char[] decodeChars(String _toDecode) {
        char[] chars = _toDecode.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x16);
        return chars;
    }

    private static String decodeString(char[] _chars) {
        char[] result = _chars;
        for (int i = 0, max = result.length; i < max; i++) {
            result[i] = (char) (result[i] ^ (i % 5 == 0 ? 63 :
                    i % 5 == 1 ? 119 :
                            i % 5 == 2 ? 54 :
                                    i % 5 == 3 ? 112 : 22));
        }
        return new String(result).intern();
    }

}
