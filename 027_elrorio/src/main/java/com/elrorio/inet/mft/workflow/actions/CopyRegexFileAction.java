package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileUtils;

import java.io.File;

public class CopyRegexFileAction extends AbstractRegexFileAction {

    private static final String DESCRIPTION = decode(toChars(""));

    private static final String[] MESSAGES = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    protected void performAction(File[] files, File destinationDirectory) throws Exception {
        new FileUtils().copyPaths(files, destinationDirectory);
        resultMessage = MESSAGES[1] + getFilePathes(files, MESSAGES[2]) + MESSAGES[0];
    }

    // Decodes an obfuscated string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 3;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 97;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
