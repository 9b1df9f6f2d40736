package com.elrorio.inet.mft.subsystems.searching.queries;

import com.elrorio.inet.mft.VisitableTarget;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable.VisitorBase;
import com.elrorio.util.Visitable.VisitorException;

import java.util.Calendar;

public class ModificationDateQuery implements VisitableTarget<ModificationDateQuery.Visitor> {

    /**
     * Visitor of the {@link ModificationDateQuery}.
     */
    public interface Visitor extends VisitorBase {

        Object handle(ModificationDateQuery query) throws VisitorException;
    }


    private final Calendar value;
    private final Predicate predicate;
    private static final String[] modificationDateLabels = {xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ModificationDateQuery(Calendar value, Predicate predicate) {
        Assert.notNull(value);
        this.value = value;

        Assert.notNull(predicate);
        this.predicate = predicate;
    }

    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public Calendar getValue() {
        return value;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(modificationDateLabels[1]).append(value)
                .append(modificationDateLabels[0]).append(predicate).append('}')
                .toString();
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 40);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 8 : (((n % 5) == 1) ? 101 : (((n % 5) == 2) ? 84 : (((n % 5) == 3) ? 75 : 40)))));
            n++;
        }
        return new String(chars).intern();
    }
}
