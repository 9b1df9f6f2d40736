package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.functor.BinaryFunction;

class Validator$IsManageAllowed extends BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> {
    final Account account;
    final Validator validator;
    private static final String errorKey = decodeString(toXorChars(""));

    Validator$IsManageAllowed(Validator validator, Account account) {
        super();
        this.validator = validator;
        this.account = account;
    }

    @Override
    public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
        DomainAdministration administration = account.getAdministration();
        if (administration != null && administration.isAllowUrlBranding()) {
            return true;
        } else {
            result.setErrorKey(errorKey);
            return false;
        }
    }

    private static char[] toXorChars(final String string) {
        final char[] chars;
        chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'C';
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
                    key = 19;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 67;
                    break;
            }
            buffer[i1] = (char) (buffer[i1] ^ key);
            i1++;
        }
        return new String(buffer).intern();
    }
}
