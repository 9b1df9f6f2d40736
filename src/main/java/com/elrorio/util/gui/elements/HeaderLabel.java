package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import java.awt.Font;

import javax.swing.JLabel;

public class HeaderLabel extends JLabel {
    public HeaderLabel(int size) {
        super();

        Assert.greaterOrEqual(size,
                              0L,
                              sizeMessage);
        this.size = size;
        updateFont();
    }

    public HeaderLabel(int size,
                       String text) {
        this(size);
        setText(text);
    }

    private void updateFont() {
        Font font = getFont();

        setFont(new Font(font.getName(),
                         Font.BOLD,
                         font.getSize() + size));
    }

    private final int size;
    private static final String sizeMessage = decryptString(toCharBuffer(""));

    // Decodes the scrambled message string
    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x2b;

        return chars;
    }

    private static String decryptString( final char[] chars ) {
        char[] result = chars;

        for( int i = 0, end = result.length; i < end; i++ ) {
            int key;
            switch( i % 5 ) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 43;
                    break;
            }
            result[ i ] ^= key;
        }

        return new String( result ).intern();
    }

}
