package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayUtils2;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class OrderDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<OrderDlpEntryMsg>> {

    private static final Pattern DELIM_PATTERN;

    // Encoded string constants, decoded once at class load.
    private static final String[] STRINGS;

    static {
        STRINGS = new String[] {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
        DELIM_PATTERN = Pattern.compile(decodeString(decodeChars("")));
    }

    public OrderDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return STRINGS[2];
    }

    @Override
    public String getParametersString() {
        return STRINGS[1] + ArrayUtils2.toString(getEntryIdsOrder());
    }

    public String[] getEntryIdsOrder() {
        String orderString = requestContext.getParameter(STRINGS[0], "");
        return DELIM_PATTERN.matcher(orderString).find() ?
                DELIM_PATTERN.split(orderString) : new String[0];
    }

    @Override
    protected void validate(VirtualPathValidator<OrderDlpEntryMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler callback) {
        ((Handler) callback).handle(this);
    }

    // Single-character constants get an extra XOR step before the common decoding.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= keyAt(i);
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 97;
            case 1:
                return 93;
            case 2:
                return 35;
            case 3:
                return 75;
            default:
                return 94;
        }
    }

    interface Handler extends EventHandler {

        void handle(OrderDlpEntryMsg msg);
    }
}
