package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

class Validator$IsValidAccount extends BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> {
    final Account adminAccount;
    final Validator owner;
    private static final String accountErrorKey;

    static {
        accountErrorKey = decode(toChars(""));
    }

    Validator$IsValidAccount(final Validator owner, final Account adminAccount) {
        super();
        this.owner = owner;
        this.adminAccount = adminAccount;
    }

    @Override
    public Boolean evaluate(final BaseDropZoneMsg baseDropZoneMsg, final ResponseResult responseResult) {
        final String accountName = baseDropZoneMsg.getAccountName();
        if (!Validator.accessIsValidString(this.owner, accountName)) {
            responseResult.setErrorKey(Validator$IsValidAccount.accountErrorKey);
            return false;
        }
        final Account account = Validator.accessFindAccountNamed(this.owner, accountName, baseDropZoneMsg.getRequestContext());
        final UnaryPredicate manageable = new IsManageNonOwned(this.adminAccount).or(new IsOwnerOfAccount(this.adminAccount));
        if (account == null || (!manageable.evaluate(account) && !this.adminAccount.equals(account))) {
            responseResult.setErrorKey(Validator$IsValidAccount.accountErrorKey);
            return false;
        }
        return true;
    }

    private static char[] toChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] = (char)(array[n] ^ 'l');
        }
        return charArray;
    }

    // XOR-decodes the characters with a key repeating every five positions
    private static String decode(final char[] value) {
        final char[] array = value;
        for (int i = 0; i < array.length; ++i) {
            final char c2 = array[i];
            final char key;
            switch (i % 5) {
                case 0:
                    key = '\t';
                    break;
                case 1:
                    key = '\u0002';
                    break;
                case 2:
                    key = 'K';
                    break;
                case 3:
                    key = 'b';
                    break;
                default:
                    key = 'l';
                    break;
            }
            array[i] = (char)(c2 ^ key);
        }
        return new String(array).intern();
    }
}
