package com.elrorio.inet.mft.subsystems.searching.queries;

import com.elrorio.inet.mft.VisitableTarget;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable.VisitorBase;
import com.elrorio.util.Visitable.VisitorException;

import java.util.Collection;
import java.util.LinkedList;

public class ComponentQuery implements VisitableTarget<ComponentQuery.Visitor> {

    /**
     * Visitor of the {@link ComponentQuery}.
     */
    public interface Visitor extends VisitorBase {

        Object handle(ComponentQuery query) throws VisitorException;
    }


    private final Collection<VisitableTarget> queries;
    private static final String queriesPrefix = xorDecode(toXorChars(""));

    public ComponentQuery(Collection<VisitableTarget> queries) {
        Assert.notNull(queries);
        this.queries = queries;
    }

    public ComponentQuery() {
        this(new LinkedList<>());
    }

    public Object accept(Visitor visitor) throws VisitorException {
        return visitor.handle(this);
    }

    public Collection<VisitableTarget> getQueries() {
        return queries;
    }

    public ComponentQuery add(VisitableTarget query) {
        Assert.notNull(query);
        queries.add(query);
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(queriesPrefix).append(queries).append('}').toString();
    }

    // Decodes an obfuscated string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 39);
        }

        return chars;
    }

    private static String xorDecode(char[] chars) {
        int n = 0;
        int len = chars.length;
        while (n < len) {
            chars[n] = (char) (chars[n] ^ (((n % 5) == 0) ? 121 : (((n % 5) == 1) ? 34 : (((n % 5) == 2) ? 90 : (((n % 5) == 3) ? 85 : 39)))));
            n++;
        }
        return new String(chars).intern();
    }
}
