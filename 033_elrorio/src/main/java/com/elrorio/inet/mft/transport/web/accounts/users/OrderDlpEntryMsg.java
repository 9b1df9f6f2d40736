package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.StringArrays;
import com.elrorio.util.Visitor;

import java.util.regex.Pattern;

public class OrderDlpEntryMsg extends BaseVirtualPathMsg<VirtualPathValidator<OrderDlpEntryMsg>> {

    private static final Pattern DELIM_PATTERN = Pattern.compile(decodeString(decodeChars("")));

    public OrderDlpEntryMsg(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    @Override
    public String getName() {
        return encodedStrings[1];
    }

    @Override
    public String getParametersString() {
        return encodedStrings[0] + StringArrays.join(getEntryIdsOrder());
    }

    public String[] getEntryIdsOrder() {
        String parameter = requestContext.getParameter(encodedStrings[2], "");
        return DELIM_PATTERN.matcher(parameter).find() ?
               DELIM_PATTERN.split(parameter) :
               new String[0];
    }

    @Override
    protected void validate(VirtualPathValidator<OrderDlpEntryMsg> validator, ResponseResult responseResult) {
        validator.validate(this, responseResult);
    }

    @Override
    protected void accept(Visitor visitor) {
        ((Handler)visitor).handle(this);
    }

    interface Handler extends Visitor {

        void handle(OrderDlpEntryMsg orderDlpEntryMsg);

    }

    // First step of decoding an obfuscated string constant: single characters get an extra XOR.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        char[] result = chars;
        if (result.length < 2) {
            result[0] = (char)(chars[0] ^ 33);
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
                    c = (char)(c ^ 70);
                    break;
                case 1:
                    c = (char)(c ^ 9);
                    break;
                case 2:
                    c = (char)(c ^ 10);
                    break;
                case 3:
                    c = (char)(c ^ 3);
                    break;
                default:
                    c = (char)(c ^ 33);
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
