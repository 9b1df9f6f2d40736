package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.functor.BinaryFunction;
import com.elrorio.util.functor.UnaryPredicate;

class Validator$IsOwnerOfZones extends BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> {
    final Account account;
    final Validator owner;
    private static final String deleteOwnershipErrorKey;

    static {
        deleteOwnershipErrorKey = decode(toChars(""));
    }

    Validator$IsOwnerOfZones(final Validator owner, final Account account) {
        super();
        this.owner = owner;
        this.account = account;
    }

    @Override
    public Boolean evaluate(final BaseDropZoneMsg baseDropZoneMsg, final ResponseResult responseResult) {
        final RequestContext requestContext = baseDropZoneMsg.getRequestContext();
        final String[] dropZoneNames = ((DeleteDropZoneMsg)baseDropZoneMsg).getDropZoneNames();
        final UnaryPredicate predicate = new IsOwnedBy(this.account);
        for (final String zoneName : dropZoneNames) {
            if (!predicate.evaluate(Validator.accessFindZoneNamed(this.owner, zoneName, requestContext))) {
                responseResult.setErrorKey(Validator$IsOwnerOfZones.deleteOwnershipErrorKey);
                return false;
            }
        }
        return true;
    }

    private static char[] toChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'S';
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
                    key = '\u0012';
                    break;
                case 1:
                    key = '/';
                    break;
                case 2:
                    key = '2';
                    break;
                case 3:
                    key = '\u0012';
                    break;
                default:
                    key = 'S';
                    break;
            }
            array[i] = (char)(c2 ^ key);
        }
        return new String(array).intern();
    }
}
