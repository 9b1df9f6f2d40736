package com.elrorio.util.gui.elements;

import com.elrorio.util.Assert;

import javax.swing.JLabel;

/**
 * <p>Title: ContentLabel</p>
 * <p>Description: A JLabel that displays a header and a story</p>
 */
public class ContentLabel extends JLabel {

    private final static String[] labelParts;

    static {
        labelParts =
            new String[]{
                    decryptString(
                            toCharBuffer("")),
            decryptString(
                    toCharBuffer("")),
            decryptString(
                    toCharBuffer(""))
            };

    }

    /**
     * Creates a label with no content
     */
    public ContentLabel() {
    }

    /**
     * Creates a label with specified header and story
     *
     * @param header String
     * @param story  String
     */
    public ContentLabel(String header, String story) {
        setText(header, story);
    }

    /**
     * Sets text for to label for specified header and story
     *
     * @param header String
     * @param body   String
     */
    public void setText(String header, String body) {
        Assert.notNull(header);
        Assert.notNull(body);
        super.setText(labelParts[2] + header + labelParts[1] + body + labelParts[0]);
    }

    // Decodes the scrambled text parts
    private static char[] toCharBuffer(String str) {
        char[] chars = str.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x45;

        return chars;
    }

    private static String decryptString( final char[] chars ) {
        char[] result = chars;

        for( int i = 0, end = result.length; i < end; i++ ) {
            int key;
            switch( i % 5 ) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 75;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 69;
                    break;
            }
            result[ i ] ^= key;
        }

        return new String( result ).intern();
    }


}
