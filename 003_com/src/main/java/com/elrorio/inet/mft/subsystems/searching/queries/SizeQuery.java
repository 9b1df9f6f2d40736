package com.elrorio.inet.mft.subsystems.searching.queries;

import com.elrorio.inet.mft.VisitableTarget;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable.VisitorBase;
import com.elrorio.util.Visitable.VisitorException;

public class SizeQuery implements VisitableTarget<SizeQuery.Visitor> {

    /**
     * Visitor of the {@link SizeQuery}.
     */
    public interface Visitor extends VisitorBase {

        Object handle(SizeQuery query) throws VisitorException;
    }


    private final long value;
    private final Predicate predicate;
    public static int counter;
	private static final String[] sizeLabels = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public SizeQuery(long value, Predicate predicate) {
        this.value = value;

        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public long getValue() {
        return value;
    }

    public Predicate getPredicate() {
        return predicate;
    }

	@Override
	public String toString() {
        return new StringBuilder().append(sizeLabels[0]).append(value).
                append(sizeLabels[1]).append(predicate).
                append('}').toString();
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 35);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 72 : (((n % 5) == 1) ? 111 : (((n % 5) == 2) ? 24 : (((n % 5) == 3) ? 111 : 35)))));
            n++;
        }
        return new String(chars).intern();
    }
}
