package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageAccountMsg
    extends AccountMsg {

    private static final String messageName = xorToString(toXorChars(""));

    public ManageAccountMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return messageName;
    }

    @Override
    public String getParametersString() {
        return "";
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler)eventHandler).handle(this);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for(int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (new int[] { 0x8, 0x67, 0x3c, 0x53, 0x10 })[i % 5];
        }
        return new String(chars).intern();
    }
}
