package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;

public class AdHocTransferRequest extends AdHocTransferWebMsg<AdHocRequestVisitor2> {

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public String getParameterValue() {
        return requestContext.getParameter("");
    }

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public String getParametersString() {
        return strings[1] + getParameterValue();
    }

    @Override
    protected void dispatchToHandler(AdHocRequestVisitor2 visitor) {
        visitor.visit(this);
    }

    @Override
    protected void dispatchToHelper(AdHocTransferValidator helper) {
        helper.visit(this);
    }


    public AdHocTransferRequest(RequestContext requestContext, ResponseContext responseContext) {
        super(requestContext, responseContext);
    }

    public static int flag;

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x6f;
        }
        return chars;
    }

    // Decodes an obfuscated string with a rotating five-step XOR key.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
