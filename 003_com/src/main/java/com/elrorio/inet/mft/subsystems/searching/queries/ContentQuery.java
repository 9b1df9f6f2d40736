package com.elrorio.inet.mft.subsystems.searching.queries;

import com.elrorio.inet.mft.VisitableTarget;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable.VisitorBase;
import com.elrorio.util.Visitable.VisitorException;

public class ContentQuery implements VisitableTarget<ContentQuery.Visitor> {

    /**
     * Visitor of the {@link ContentQuery}.
     */
    public interface Visitor extends VisitorBase {

        Object handle(ContentQuery query) throws VisitorException;
    }


    private final String value;
    private static final String contentPrefix = xorDecode(toXorChars(""));

    public ContentQuery(String value) {
        Assert.notNull(value);
        this.value = value;
    }

    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(contentPrefix).append(value).append('\'').append('}').toString();
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 82);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 73 : (((n % 5) == 1) ? 34 : (((n % 5) == 2) ? 126 : (((n % 5) == 3) ? 115 : 82)))));
            n++;
        }
        return new String(chars).intern();
    }
}
