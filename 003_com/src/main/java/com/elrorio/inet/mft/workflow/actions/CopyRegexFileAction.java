package com.elrorio.inet.mft.workflow.actions;

import com.elrorio.FileOperations;

import java.io.File;

/**
 * Copies files that match a regular expression filter to a destination.
 *
 */
public class CopyRegexFileAction extends AbstractRegexFileAction {

    private static final String DESCRIPTION = xorToString(toXorChars(""));

    private static final String[] strings = new String[]{xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};

    public String getDescription() {
        return DESCRIPTION;
    }

    @Override
    protected void performAction(File[] src, File dst) throws Exception {
        new FileOperations().copyFiles(src, dst);
        resultMessage = strings[0] + getFilePathes(src, strings[2]) + strings[1];

    }
    private static char[] toXorChars(String input){
        char[] charInput = input.toCharArray();
        if (input.length() < 2) {
            charInput[0] = (char)(charInput[0] ^ 40);
        }
        return charInput;
    }
    private static String xorToString(char[] cArray){
        int n;
        int n2 = cArray.length;
        for (int i = 0; n2 > i; ++i) {
            n = 40;
            switch (i % 5) {
                case 0: {
                    n = 125;
                    break;
                }
                case 1: {
                    n = 34;
                    break;
                }
                case 2: {
                    n = 21;
                    break;
                }
                case 3: {
                    n = 117;
                }
            }
            cArray[i] = (char)(n ^ cArray[i]);
        }
        return new String(cArray).intern();
    }
}
