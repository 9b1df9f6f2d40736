package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditDlpEntryMsg extends AddDlpEntryMsg {

    private static final String[] decodedStrings = new String[]{
            decodeString(seedChars("")), decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    public EditDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return decodedStrings[1];
    }

    @Override
    public String getParametersString() {
        return decodedStrings[0] + getEntryId();
    }

    public String getEntryId() {
        return requestContext.getParameter(decodedStrings[2], "");
    }

    @Override
    protected void validate(VirtualPathValidator<? extends AddDlpEntryMsg> validator, ResponseResult result) {
        super.validate(validator, result);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    public interface Handler {
        void handle(EditDlpEntryMsg msg);
    }

    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 78);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 78 : 101 : 121 : 10 : 82));
        }
        return (new String(chars)).intern();
    }
}
