package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;
import com.elrorio.util.Visitable;

import java.util.Collection;
import java.util.LinkedList;

public class CompoundQuery implements Query<CompoundQueryVisitor> {

    private final Collection<Query> queries;
    private static final String prefix = decrypt(prepare(""));

    public CompoundQuery(Collection<Query> queries) {
        Assert.notNull(queries);
        this.queries = queries;
    }

    public CompoundQuery() {
        this(new LinkedList<Query>());
    }

    public org.apache.lucene.search.Query accept(CompoundQueryVisitor visitor) throws Visitable.VisitorException {
        return visitor.visit(this);
    }

    public Collection<Query> getQueries() {
        return queries;
    }


    public CompoundQuery add(Query query) {
        Assert.notNull(query);
        queries.add(query);
        return this;
    }


    @Override
    public String toString() {
        return prefix + queries + '}';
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
                    (i % 5 == 0 ? 124:
                     i % 5 == 1 ? 78:
                     i % 5 == 2 ? 6:
                     i % 5 == 3 ? 97:
                    10) );
        }
        return new String(chars).intern() ;
     }
}
