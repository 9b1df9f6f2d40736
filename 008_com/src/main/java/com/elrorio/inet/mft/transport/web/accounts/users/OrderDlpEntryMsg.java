package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class OrderDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<OrderDlpEntryMsg>> {
    public OrderDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[2] + ArrayTools.toString(getEntryIdsOrder());
    }

    public String[] getEntryIdsOrder() {
        String order = requestContext.getParameter(strings[1], "");
        return DELIM_PATTERN.matcher(order).find() ? DELIM_PATTERN.split(order) : new String[0];
    }

    @Override
    protected void validate(VirtualPathValidator<OrderDlpEntryMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    interface Handler extends EventHandler {
        void handle(OrderDlpEntryMsg msg);
    }

    private static final Pattern DELIM_PATTERN = Pattern.compile(decodeString(toXorChars("")));

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    // XOR-decodes the encoded string constants
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 27;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 60; break;
                case 1: key = 111; break;
                case 2: key = 126; break;
                case 3: key = 71; break;
                default: key = 27;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
