package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

class TagRequestValidator implements Validator<FileTagMsg> {
    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public void validate(FileTagMsg message, ResponseResult result) {
        if (!StringTools.isValidString(message.getPath())) {
            result.setText(STRINGS[1], false);
            return;
        }

        try {
            message.getFile();
        }
        catch (IllegalArgumentException e) {
            result.setText(STRINGS[0], false);
        }
    }

    private static char[] toChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) {
            result[0] ^= '(';
        }
        return result;
    }

    private static String decode(char[] buffer) {
        int[] keys = {67, 92, 86, 85, 40};
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = (char) (buffer[i] ^ keys[i % 5]);
        }
        return new String(buffer).intern();
    }


}
