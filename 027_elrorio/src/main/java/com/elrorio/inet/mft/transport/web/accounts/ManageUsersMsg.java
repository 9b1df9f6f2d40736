package com.elrorio.inet.mft.transport.web.accounts;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.util.event.EventHandler;

public class ManageUsersMsg
    extends AccountMsg {

    private static final String messageName = xorToString(toXorChars(""));

    public ManageUsersMsg(RequestContext requestContext, ResponseContext responseContext) {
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

    @Override
    public Domain getDomain() {
        return (Domain) getContext().getEnclosedContext().getEnclosedContext();
    }

    public void getSortOrder() {
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        for(int i = 0, size = chars.length; i < size; i++) {
            chars[i] ^= (new int[] { 0x3d, 0x50, 0x4c, 0x9, 0x48 })[i % 5];
        }
        return new String(chars).intern();
    }
}
