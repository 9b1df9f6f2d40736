package com.elrorio.util.cli;

import com.elrorio.util.Assert;

/**
 * Option that should be combined with single letter e.g. -xvf -s dfs, could be combined in: 1. -sdfs	2. -s -d -f	3
 * -s dfs	e.t.c.
 */
public class CombinedOption extends SingleOption {
    private static final String assertMessage;

    static {
        // Decodes the XOR-masked message constant
        final char[] charArray = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 25;
                    break;
                case 1:
                    mask = 87;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 11;
                    break;
                case 5:
                    mask = 120;
                    break;
                default:
                    mask = 38;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ (78 ^ mask));
            i++;
        } while (i < charArray.length);
        assertMessage = new String(charArray).intern();
    }

    /**
     * Constructs an option
     *
     * @param name     name of option, e.g. s - for -s -dfs result
     * @param position position of option
     */
    public CombinedOption(final String name, final int position) {
        super(name, true, position);
    }

    /**
     * Tests if all letters from argument contained in name of option
     *
     * @param argName string containing letters of option, e.g. for -xvf, argName will equal to xvf
     * @return true if all letters contained in name of option
     */
    @Override
    protected boolean found(final String argName) {
        for (int i = 0; i < argName.length(); i++) {
            final int pos = name.indexOf(argName.charAt(i));
            Assert.isTrue(pos >= 0, CombinedOption.assertMessage);
        }

        return true;
    }
}
