package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.transfer.WebTheme;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

class Validator$5 extends BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> {
    final UnaryPredicate ownerPredicate;
    final Validator validator;
    private static final String errorKey = decodeString(toXorChars(""));

    Validator$5(Validator validator, UnaryPredicate predicate) {
        super();
        this.validator = validator;
        this.ownerPredicate = predicate;
    }

    @Override
    public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
        int flag = ManageBrandingHandler.flag;
        RequestContext context = msg.getRequestContext();
        String[] themeNames = ((DeleteThemeMsg) msg).getThemeNames();
        for (String name : themeNames) {
            WebTheme theme = validator.findNamed(name, context);
            if (!ownerPredicate.evaluate(theme)) {
                result.setErrorKey(errorKey);
                return false;
            }
            if (flag != 0) {
                break;
            }
        }

        return true;
    }

    private static char[] toXorChars(final String string) {
        final char[] chars;
        chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\006';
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
                    key = 79;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 6;
                    break;
            }
            buffer[i1] = (char) (buffer[i1] ^ key);
            i1++;
        }
        return new String(buffer).intern();
    }
}
