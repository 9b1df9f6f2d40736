package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

/**
 * Search query for text-based queries
 */
public class TextQuery2 implements Query<TextQueryVisitor> {

    private final String text;
    public static boolean verbose;


    public TextQuery2(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public org.apache.lucene.search.Query accept(TextQueryVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return label + text + '\'' + '}';
    }


    private static final String label = fromChars(toChars(""));


    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x64;
        return chars;
    }

    private static String fromChars(char[] chars) {
        char[] revealed = chars;
        for (int i = 0, size = revealed.length; i < size; i++) {
            char value = revealed[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = (char) (value ^ 113);
                    break;
                case 1:
                    key = (char) (value ^ 41);
                    break;
                case 2:
                    key = (char) (value ^ 18);
                    break;
                case 3:
                    key = (char) (value ^ 74);
                    break;
                default:
                    key = (char) (value ^ 100);
                    break;
            }
            revealed[i] = key;
        }
        return new String(revealed).intern();
    }
}
