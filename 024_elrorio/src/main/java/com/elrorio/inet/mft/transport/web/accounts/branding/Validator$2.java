package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.functor.BinaryFunction;

class Validator$2 extends BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> {
    final Account account;
    final Validator validator;
    private static final String errorKey = decodeString(toXorChars(""));

    Validator$2(Validator validator, Account account) {
        super();
        this.validator = validator;
        this.account = account;
    }

    @Override
    public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
        DomainAdministration administration = account.getAdministration();
        final boolean ok;
        if (administration == null||administration.getMaxUrlBrandings()==null) {
            ok = true;
        } else {
            final int maxUrlBrandings = administration.getMaxUrlBrandings();
            final RequestContext context = msg.getRequestContext();
            int urlBrandingCount = validator.getUrlBrandingCount(context, new Validator$IsOwnedBy(account, null));
            if (urlBrandingCount == -1 || urlBrandingCount >= maxUrlBrandings) {
                result.setErrorKey(errorKey, maxUrlBrandings);
                ok = false;
            } else {
                ok = true;
            }
        }
        return ok;
    }

    private static char[] toXorChars(final String string) {
        final char[] chars;
        chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'd';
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
                    key = 86;
                    break;
                case 1:
                    key = 95;
                    break;
                case 2:
                    key = 51;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 100;
                    break;
            }
            buffer[i1] = (char) (buffer[i1] ^ key);
            i1++;
        }
        return new String(buffer).intern();
    }
}
