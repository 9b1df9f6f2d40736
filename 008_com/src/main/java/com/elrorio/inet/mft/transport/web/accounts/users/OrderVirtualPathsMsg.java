package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.event.EventHandler;

import java.util.regex.Pattern;

public class OrderVirtualPathsMsg extends BaseUserMsg<VirtualPathValidator<OrderVirtualPathsMsg>> {
    public OrderVirtualPathsMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return strings[1];
    }

    @Override
    public String getParametersString() {
        return strings[0] + ArrayTools.toString(getPathIdsOrder());
    }

    public String[] getPathIdsOrder() {
        String order = requestContext.getParameter(strings[2], "");
        return DELIM_PATTERN.matcher(order).find() ? DELIM_PATTERN.split(order) : new String[0];
    }

    @Override
    protected void validate(VirtualPathValidator<OrderVirtualPathsMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    interface Handler extends EventHandler {
        void handle(OrderVirtualPathsMsg msg);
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
            chars[0] ^= 47;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 66; break;
                case 1: key = 122; break;
                case 2: key = 26; break;
                case 3: key = 99; break;
                default: key = 47;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
