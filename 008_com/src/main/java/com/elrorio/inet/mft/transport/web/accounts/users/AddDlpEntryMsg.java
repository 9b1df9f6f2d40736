package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

public class AddDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<? extends AddDlpEntryMsg>> {

    private final static String[] strings;
    public AddDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    public String getRule() {
        return requestContext.getParameter(strings[2], "");
    }

    public String getAccess() {
        return requestContext.getParameter(strings[1], "");
    }

    public boolean isEnabled() {
        return requestContext.getParameterBoolean(strings[3]);
    }

    @Override
    protected void validate(VirtualPathValidator<? extends AddDlpEntryMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler that) {
        ((Handler) that).handle(this);
    }

    public static interface Handler {

        void handle(AddDlpEntryMsg that);
    }

    static {
        strings = new String[] {
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars("")),
            decodeString(seedChars(""))
        };
    }

    private static char[] seedChars(String seed) {
        char[] chars = seed.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 110;
                    break;
                case 1:
                    xor = 21;
                    break;
                case 2:
                    xor = 64;
                    break;
                case 3:
                    xor = 96;
                    break;
                default:
                    xor = 3;
                    break;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
