package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.StringArrays;
import com.elrorio.util.Visitor;

import java.util.regex.Pattern;

public class OrderVirtualPathsMsg extends BaseUserMsg<VirtualPathValidator<OrderVirtualPathsMsg>> {

    private static final Pattern DELIM_PATTERN = Pattern.compile(decodeString(decodeChars("")));

    public OrderVirtualPathsMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedStrings[2];
    }

    @Override
    public String getParametersString() {
        return encodedStrings[0] + StringArrays.join(getPathIdsOrder());
    }

    public String[] getPathIdsOrder() {
        String parameter = requestContext.getParameter(encodedStrings[1], "");
        return DELIM_PATTERN.matcher(parameter).find() ?
               DELIM_PATTERN.split(parameter) :
               new String[0];
    }

    @Override
    protected void validate(VirtualPathValidator<OrderVirtualPathsMsg> validator, ResponseResult responseResult) {
        validator.validate(this, responseResult);
    }

    @Override
    protected void accept(Visitor visitor) {
        ((Handler)visitor).handle(this);
    }

    interface Handler extends Visitor {

        void handle(OrderVirtualPathsMsg msg);

    }

    // First step of decoding an obfuscated string constant: single characters get an extra XOR.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        char[] result = chars;
        if (result.length < 2) {
            result[0] = (char)(chars[0] ^ 81);
            return result;
        }
        return result;
    }

    // Second step of decoding: XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            char c = chars[i];
            switch (i % 5) {

                case 0:
                    c = (char)(c ^ 78);
                    break;
                case 1:
                    c = (char)(c ^ 52);
                    break;
                case 2:
                    c = (char)(c ^ 117);
                    break;
                case 3:
                    c = (char)(c ^ 109);
                    break;
                default:
                    c = (char)(c ^ 81);
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static final String[] encodedStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
}
