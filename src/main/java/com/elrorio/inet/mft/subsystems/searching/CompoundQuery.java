package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Defines compound query implemented using multiple atomic queries.
 */
public class CompoundQuery implements Query<QueryVisitor> {

    private static final String STRING = decode("");

    public final Collection<Query> queries;

    /**
     * @param queries queries to include.
     */
    public CompoundQuery(Collection<Query> queries) {
        Preconditions.checkNotNull(queries);

        this.queries = queries;
    }

    /**
     * @param queries queries to include into compound query.
     */
    public CompoundQuery(final Query... queries) {
        this(new LinkedList<>(Arrays.asList(queries)));
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public org.apache.lucene.search.Query accept(QueryVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    /**
     * Adds query to collection.
     * @param query new query.
     * @return this compound query.
     */
    public CompoundQuery add(Query query) {
        Preconditions.checkNotNull(query);

        queries.add(query);

        return this;
    }

    @Override
    public String toString() {
        return STRING + queries + '}';
    }
}
