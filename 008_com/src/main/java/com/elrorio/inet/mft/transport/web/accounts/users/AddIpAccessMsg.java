package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddIpAccessMsg extends BaseUserMsg<IpAccessValidator<? extends AddIpAccessMsg>> {

    private final static String[] strings;

    public AddIpAccessMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return String.format(strings[0],
            getMask(), isAllowed(), getReason());
    }

    public String getMask() {
        return requestContext.getParameter(strings[2], "");
    }

    public String getReason() {
        return requestContext.getParameter(strings[3], "");
    }

    public boolean isAllowed() {
        return strings[5].equals(requestContext.getParameter(strings[4], null));
    }

    @Override
    protected void validate(IpAccessValidator validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler that) {
        ((Handler) that).handle(this);
    }

    static interface Handler extends EventHandler {

        void handle(AddIpAccessMsg that);
    }

    static {
        strings = new String[] {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
        };
    }

    private static char[] seedChars(String seed) {
        char[] chars = seed.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x74;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 38;
                    break;
                case 1:
                    xor = 14;
                    break;
                case 2:
                    xor = 117;
                    break;
                case 3:
                    xor = 39;
                    break;
                default:
                    xor = 116;
                    break;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
