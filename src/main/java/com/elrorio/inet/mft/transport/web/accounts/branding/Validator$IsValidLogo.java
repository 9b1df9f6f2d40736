package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.util.functor.BinaryFunction;

import java.util.regex.Pattern;

class Validator$IsValidLogo extends BinaryFunction<BaseThemeMsg, ResponseResult, Boolean> {
    final Validator validator;
    private static final String[] strings = {decodeString(toXorChars("")), decodeString(toXorChars(""))};

    Validator$IsValidLogo(Validator validator) {
        super();
        this.validator = validator;
    }

    @Override
    public Boolean evaluate(BaseThemeMsg msg, ResponseResult result) {
        MultipartFile logoFile = msg.getLogoFile();
        if (logoFile == null || logoFile.getSize() == 0) {
            result.setErrorKey(strings[1]);
            return false;
        } else if((logoFile.getContentType()!=null&& Pattern.matches(strings[0], logoFile.getContentType()))) {
            return true;
        }else{
            result.setErrorKey(strings[1]);
            return false;
        }
    }

    private static char[] toXorChars(final String string) {
        final char[] chars;
        chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'D';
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
                    key = 1;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 68;
                    break;
            }
            buffer[i1] = (char) (buffer[i1] ^ key);
            i1++;
        }
        return new String(buffer).intern();
    }
}
