package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.transfer.WebTheme;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

class Validator$3 extends BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> {
    final Validator validator;
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};

    Validator$3(Validator validator) {
        super();
        this.validator = validator;
    }

    @Override
    public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
        String name = msg.getThemeName();
        if (name != null && Pattern.matches(strings[1], name)) {
            RequestContext context = msg.getRequestContext();
            WebTheme existingTheme = validator.findNamed(name, context);
            if (existingTheme == null) {
                return true;
            }
            result.setErrorKey(strings[2], name);
            return false;
        }
        result.setErrorKey(strings[0]);
        return false;
    }

    private static char[] toXorChars(final String string) {
        final char[] chars;
        chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= ']';
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        char[] buffer;
        int length;
        int i1 = 0;
        buffer = chars;
        length = buffer.length;
        while (length > i1) {
            int key;
            switch (i1 % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 93;
                    break;
            }
            buffer[i1] = (char) (buffer[i1] ^ key);
            i1++;
        }
        return new String(buffer).intern();
    }
}
