package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class EditIpAccessMsg extends BaseUserMsg<IpAccessValidator<EditIpAccessMsg>> {

    private static final String[] decodedStrings = new String[]{
            decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")),
            decodeString(seedChars("")), decodeString(seedChars("")), decodeString(seedChars("")),
            decodeString(seedChars(""))
    };

    public EditIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return decodedStrings[2];
    }

    @Override
    public String getParametersString() {
        return String.format(
                decodedStrings[4], getMask(), isAllowed(), getReason()
        );
    }

    public String getMaskId() {
        return requestContext.getParameter(decodedStrings[0], "");
    }

    public String getMask() {
        return requestContext.getParameter(decodedStrings[1], "");
    }

    public String getReason() {
        return requestContext.getParameter(decodedStrings[3], "");
    }

    public boolean isAllowed() {
        return decodedStrings[6].equals(
                requestContext.getParameter(decodedStrings[5], null)
        );
    }

    @Override
    protected void validate(IpAccessValidator<EditIpAccessMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler eventHandler) {
        ((Handler) eventHandler).handle(this);
    }

    interface Handler extends EventHandler {
        void handle(EditIpAccessMsg msg);
    }

    private static char[] seedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 104);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 104 : 42 : 24 : 40 : 65));
        }
        return (new String(chars)).intern();
    }
}
