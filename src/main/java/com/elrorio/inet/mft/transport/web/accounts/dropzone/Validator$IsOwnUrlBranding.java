package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.BinaryFunction;

class Validator$IsOwnUrlBranding extends BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> {
    final Account adminAccount;
    final Validator owner;
    private static final String brandingErrorKey;

    static {
        brandingErrorKey = decode(toChars(""));
    }

    Validator$IsOwnUrlBranding(final Validator owner, final Account adminAccount) {
        super();
        this.owner = owner;
        this.adminAccount = adminAccount;
    }

    @Override
    public Boolean evaluate(final BaseDropZoneMsg baseDropZoneMsg, final ResponseResult responseResult) {
        final String urlBrandingName = baseDropZoneMsg.getUrlBrandingName();
        if (baseDropZoneMsg.isAssignTheme() && Validator.accessIsValidString(this.owner, urlBrandingName) && !new IsOwnerOfTheme(this.adminAccount).evaluate(Validator.accessFindThemeNamed(this.owner, urlBrandingName, baseDropZoneMsg.getRequestContext()))) {
            responseResult.setErrorKey(Validator$IsOwnUrlBranding.brandingErrorKey);
            return false;
        }
        return true;
    }

    private static char[] toChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '2';
        }
        return charArray;
    }

    // XOR-decodes the characters with a key repeating every five positions
    private static String decode(final char[] value) {
        final char[] array = value;
        for (int i = 0; i < array.length; ++i) {
            final char c = array[i];
            final char key;
            switch (i % 5) {
                case 0:
                    key = ',';
                    break;
                case 1:
                    key = 'G';
                    break;
                case 2:
                    key = '=';
                    break;
                case 3:
                    key = 'R';
                    break;
                default:
                    key = '2';
                    break;
            }
            array[i] = (char)(c ^ key);
        }
        return new String(array).intern();
    }
}
