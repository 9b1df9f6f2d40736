package com.elrorio.inet.mft.subsystems.tagging.web;

import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.servlet.Validator;
import com.elrorio.util.StringTools;

class TagUpdateValidator implements Validator<TagUpdateMsg> {

    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars(""))
    };

    public void validate(TagUpdateMsg message, ResponseResult result) {
        if (!StringTools.isValidString(message.getTag())) {
            result.setText(strings[0], false);
            return;
        }
        try {
            message.getFile();
        } catch (IllegalArgumentException e) {
            result.setText(strings[1], false);
        }
    }

    private static char[] toChars(String value) {
        char[] result = value.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 38);
        return result;
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(char[] value) {
        int n = value.length;
        for (int i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 38;
                    break;
            }
            value[i] = (char) (value[i] ^ key);
        }
        return new String(value).intern();
    }

}
