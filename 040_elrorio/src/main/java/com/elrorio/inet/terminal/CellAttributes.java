package com.elrorio.inet.terminal;

import java.awt.Color;
import java.util.Arrays;
import java.util.HashMap;

public class CellAttributes {
    private final boolean bold;
    private final boolean underscored;
    private final boolean blinked;
    private final boolean reversed;

    private final Color fgColor;
    private final Color bkColor;

    private final static String nullColorMessage;

    // Decodes the message used when a color is missing.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 58;
                    break;
                case 4:
                    key = 66;
                    break;
                case 5:
                    key = 91;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (32 ^ key));
        }
        nullColorMessage = new String(chars).intern();
    }

    private final static HashMap instances = new HashMap();

    private static int hashKey(boolean bold,
                               boolean underscored,
                               boolean blinked,
                               boolean reversed,
                               Color fgColor,
                               Color bkColor) {

        // the standard flow flag inverts every boolean term
        boolean standardFlow = Terminal.isStandardFlow();
        int result = 17;

        result = result * 37 + ((bold != standardFlow) ? 1 : 0);

        result = result * 37 + ((underscored != standardFlow) ? 1 : 0);

        result = result * 37 + ((blinked != standardFlow) ? 1 : 0);

        result = result * 37 + ((reversed != standardFlow) ? 1 : 0);

        result = result * 37 + fgColor.hashCode();

        result = result * 37 + bkColor.hashCode();

        return result;
    }

    public static CellAttributes getInstance(boolean bold,
                                             boolean underscored,
                                             boolean blinked,
                                             boolean reversed,
                                             Color fgColor,
                                             Color bkColor) {

        boolean alternateFlow = Terminal.isAlternateFlow();
        Object key = Arrays.asList(new Object[] {Boolean.valueOf(bold), Boolean.valueOf(underscored),
                Boolean.valueOf(blinked), Boolean.valueOf(reversed), fgColor, bkColor});
        if (!alternateFlow && !instances.containsKey(key)) {
            CellAttributes attributes = new CellAttributes(bold, underscored, blinked, reversed, fgColor, bkColor);
            instances.put(key, attributes);
            return attributes;
        }
        return (CellAttributes) instances.get(key);
    }

    public static CellAttributes getInstance() {
        return getInstance(false, false, false, false, new Color(255, 255, 255), new Color(0, 0, 0));
    }


    private CellAttributes(boolean bold,
                           boolean underscored,
                           boolean blinked,
                           boolean reversed,
                           Color fgColor,
                           Color bkColor) {
        boolean alternateFlow = Terminal.isAlternateFlow();
        if ((fgColor == null) || (!alternateFlow && (bkColor == null))) {
            throw new NullPointerException(nullColorMessage);
        }

        this.bold = bold;
        this.underscored = underscored;
        this.blinked = blinked;
        this.reversed = reversed;

        this.fgColor = fgColor;
        this.bkColor = bkColor;
    }


    public boolean isBold() {
        return bold;
    }

    public boolean isUnderscored() {
        return underscored;
    }

    public boolean isBlinked() {
        return blinked;
    }

    public boolean isReversed() {
        return reversed;
    }

    public Color getFgColor() {
        return fgColor;
    }

    public Color getBkColor() {
        return bkColor;
    }
}
