package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.DomainAdministration;
import com.elrorio.util.functor.BinaryFunction;

class Validator$IsManageAllowed extends BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> {
    final Account account;
    final Validator owner;
    private static final String manageAllowedErrorKey;

    static {
        manageAllowedErrorKey = decode(toChars(""));
    }

    Validator$IsManageAllowed(final Validator owner, final Account account) {
        super();
        this.owner = owner;
        this.account = account;
    }

    @Override
    public Boolean evaluate(final BaseDropZoneMsg baseDropZoneMsg, final ResponseResult responseResult) {
        final DomainAdministration administration = this.account.getAdministration();
        if (administration == null || !administration.isAllowDropZone()) {
            responseResult.setErrorKey(Validator$IsManageAllowed.manageAllowedErrorKey);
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
                    key = '#';
                    break;
                case 1:
                    key = 'T';
                    break;
                case 2:
                    key = '4';
                    break;
                case 3:
                    key = 'F';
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
