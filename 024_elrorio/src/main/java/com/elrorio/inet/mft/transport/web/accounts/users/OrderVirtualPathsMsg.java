package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.event.EventHandler;

import java.util.Arrays;
import java.util.regex.Pattern;

public class OrderVirtualPathsMsg extends BaseUserMsg<VirtualPathValidator<OrderVirtualPathsMsg>> {
    private static final String[] decodedStrings = {decrypt(xorChars("")),
            decrypt(xorChars("")),
            decrypt(xorChars(""))};
    private static final Pattern DELIM_PATTERN = Pattern.compile(decrypt(xorChars("")));

    public OrderVirtualPathsMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return decodedStrings[0];
    }

    @Override
    public String getParametersString() {
        return decodedStrings[1] + Arrays.toString(this.getPathIdsOrder());
    }

    public String[] getPathIdsOrder() {
        String order = this.requestContext.getParameter(decodedStrings[2], "");
        return DELIM_PATTERN.matcher(order).find() ? DELIM_PATTERN.split(order) : new String[0];
    }

    @Override
    protected void validate(VirtualPathValidator<OrderVirtualPathsMsg> validator, ResponseResult result) {
        validator.validate(this, result);
    }

    @Override
    protected void accept(EventHandler handler) {
        ((Handler)handler).handle(this);
    }

    // Converts an encoded string to chars; single-char strings get an extra XOR.
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Decodes the chars with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    interface Handler
    extends EventHandler {
        public void handle(OrderVirtualPathsMsg msg);
    }

}
