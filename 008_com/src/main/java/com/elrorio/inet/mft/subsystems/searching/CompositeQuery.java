package com.elrorio.inet.mft.subsystems.searching;

import com.elrorio.inet.mft.Query;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.LinkedList;

public class CompositeQuery implements Query<CompositeQueryHandler> {

    public CompositeQuery(Collection<Query> clauses) {
        Assert.notNull(clauses);
        this.clauses = clauses;
    }

    public CompositeQuery() {
        this(new LinkedList<Query>());
    }

    @SuppressWarnings({"unchecked"})
    public org.apache.lucene.search.Query accept(CompositeQueryHandler handler) throws Exception {
        return handler.handleComposite(this);
    }

    public Collection<Query> getClauses() {
        return clauses;
    }

    public CompositeQuery addClause(Query query) {
        Assert.notNull(query);
        clauses.add(query);
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(strings).concat(String.valueOf(clauses)).concat(String.valueOf('}'));
    }

    private final Collection<Query> clauses;
    private static final String strings = decodeString(decodeChars(""));
    private static char[] decodeChars(String sValue) {
        char[] cValues = sValue.toCharArray();
        if (cValues.length<2)
            cValues[0]=(char)((int)cValues[0]^25);
        return cValues;
    }

    // XOR-decodes an encoded string constant
    private static String decodeString(char[] cValues)
    {
        char[] cResults=cValues;
        int maxresultslen=cResults.length;
        char cResultsBuf[]=cResults;
        for(int i2=0;maxresultslen>i2;i2++)
        {
            char[] sameCharArray = cResultsBuf;
            int sameCharIndex = i2;
            char charInQuestion=sameCharArray[sameCharIndex];
            int key;
            switch(i2%5) {
                case 0: key=1;break;
                case 1: key=73;break;
                case 2: key=122;break;
                case 3: key=119;break;
                default: key=25;
            }
            sameCharArray[sameCharIndex] = (char) (charInQuestion ^ key);
        }
        return (new String(cResultsBuf)).intern();
    }
}
