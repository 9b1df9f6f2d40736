package com.elrorio.inet.mft.transport.web.accounts.addressbook;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.WebMsg;
import com.elrorio.util.event.EventHandler;

abstract class BaseContactMsg<H extends BaseContactMsg.HandlerBase> extends WebMsg {

    protected BaseContactMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public String getParametersString() {
        return paramNames[0] + getValueObject();
    }

    public ContactVO getValueObject() {
        ContactVO valueObject = new ContactVO();
        valueObject.setName(requestContext.getParameter(paramNames[5]));
        valueObject.setEmailAddress(requestContext.getParameter(paramNames[3]));
        valueObject.setCompany(requestContext.getParameter(paramNames[1]));
        valueObject.setOwner(requestContext.getParameter(paramNames[4], null));
        valueObject.setPublic(Boolean.valueOf(requestContext.getParameter(paramNames[2])));
        if (valueObject.isPublic()) {
            valueObject.setOwner(null);
        }
        return valueObject;
    }

    protected void accept(EventHandler handler) {
        accept((H)handler);
    }

    protected abstract void accept(H handler);

    protected abstract void validate(Validator validator);

    interface HandlerBase extends EventHandler {
    }

    private static final String[] paramNames = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };


    private static char[] toXorChars(String thePassword) {
        char[] thePass = thePassword.toCharArray();
        if (thePass.length < 2) {
            thePass[0] = (char) ('<' ^ thePass[0]);

        }
        return thePass;
    }

    private static String xorDecode(char[] theChars) {
        final char[] cryptKey = new char[]{'t', '\u0017', '#', 'r', '<'};
        int len = theChars.length;
        for (int i = 0; i < len; i++) {
            theChars[i] = (char) (theChars[i] ^ cryptKey[i % 5]);
        }
        return (new String(theChars)).intern();
    }


}
