package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class TextQuery implements Query<TextQueryVisitor> {

    private final String text;
    private static final String prefix = decrypt(prepare(""));

    public TextQuery(String text) {
        Assert.notNull(text);
        this.text = text;
    }

    public org.apache.lucene.search.Query accept(TextQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public String getText() {
        return text;
    }


    @Override
    public String toString() {
        return new StringBuilder()
                .append(prefix)
                .append(text)
                .append('\'').append('}')
                .toString();
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 10);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {
        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 127:
                     i % 5 == 1 ? 73:
                     i % 5 == 2 ? 55:
                     i % 5 == 3 ? 80:
                    10) );
        }
        return new String(chars).intern() ;
     }
}
