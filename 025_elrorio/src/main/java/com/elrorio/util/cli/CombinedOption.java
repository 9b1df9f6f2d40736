package com.elrorio.util.cli;

import com.elrorio.util.Assert;

/**
 * The option with name being a string of single-character items.
 * Every character of a matching argument must be one of the name's items,
 * otherwise the assertion fails.
 *
 */
public class CombinedOption extends SingleOption {

    /**
     * Creates option
     *
     * @param name      options' name
     * @param position  options' position
     */
    public CombinedOption(String name, int position) {
        super(name, true, position);
    }

    @Override
    protected boolean found(String argument) {
        for(int i = 0;i<argument.length();i++) {
            int idx = name.indexOf(argument.charAt(i));
            Assert.isTrue(idx >= 0, errorMessage);
        }
        return true;
    }

    private static final String errorMessage;
    // decodes the packed error message
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch(index % 7) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 50;
                    break;
                case 4:
                    key = 80;
                    break;
                case 5:
                    key = 33;
                    break;
                default:
                    key = 39;
                    break;
            }
            chars[index] ^= 23 ^ key;
            index++;
        } while(index < chars.length);
        errorMessage = new String(chars).intern();
    }
}
