package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

public class KeywordQuery implements IndexLocation<KeywordQueryVisitor> {

    private final String keyword;
    private static final String prefix = decrypt(prepare(""));

    public KeywordQuery(String keyword) {
        Assert.notNull(keyword);
        this.keyword = keyword;
    }

    public Object accept(KeywordQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(prefix)
                .append(keyword)
                .append('\'')
                .append('}')
                .toString();

    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            char i = chars[0];
            chars[0] = (char) (i ^ 80);
        }
        return chars;
     }


    private static String decrypt(final char[] chars) {
        for ( int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (char)
                    (i % 5 == 0 ? 31:
                     i % 5 == 1 ? 85:
                     i % 5 == 2 ? 34:
                     i % 5 == 3 ? 126:
                    80) );
        }
        return new String(chars).intern();
     }
}
