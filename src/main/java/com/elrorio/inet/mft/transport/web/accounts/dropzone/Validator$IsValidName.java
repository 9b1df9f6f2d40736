package com.elrorio.inet.mft.transport.web.accounts.dropzone;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.util.functor.BinaryFunction;

class Validator$IsValidName extends BinaryFunction<BaseDropZoneMsg, ResponseResult, Boolean> {
    final Validator owner;
    private static final String[] dropZoneNameErrorKeys;

    static {
        dropZoneNameErrorKeys = new String[] { decode(toChars("")), decode(toChars("")) };
    }

    Validator$IsValidName(final Validator owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Boolean evaluate(final BaseDropZoneMsg baseDropZoneMsg, final ResponseResult responseResult) {
        final String dropZoneName = baseDropZoneMsg.getDropZoneName();
        if (!Validator.accessIsValidString(this.owner, dropZoneName)) {
            responseResult.setErrorKey(Validator$IsValidName.dropZoneNameErrorKeys[1]);
            return false;
        }
        final DropZoneDescriptor existingZone = Validator.accessFindZoneNamed(this.owner, dropZoneName, baseDropZoneMsg.getRequestContext());
        if (existingZone != null) {
            responseResult.setErrorKey(Validator$IsValidName.dropZoneNameErrorKeys[0], dropZoneName);
            return false;
        }
        return true;
    }

    private static char[] toChars(final String str) {
        final char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 'o';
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
                    key = '<';
                    break;
                case 1:
                    key = '{';
                    break;
                case 2:
                    key = 'w';
                    break;
                case 3:
                    key = '@';
                    break;
                default:
                    key = 'o';
                    break;
            }
            array[i] = (char)(c2 ^ key);
        }
        return new String(array).intern();
    }
}
