package org.apache.lucene.search.regex;

/*
 * Stand-in for the regular-expression query of Lucene's contrib modules (lucene-regex 2.9, which no registry here
 * serves): it matches the terms of the query's field against the query text as a java.util.regex pattern, on the
 * served lucene-core 2.9.4.
 */

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.FilteredTermEnum;
import org.apache.lucene.search.MultiTermQuery;

public class RegexQuery extends MultiTermQuery {

    private final Term term;

    public RegexQuery(Term term) {
        this.term = term;
    }

    public Term getTerm() {
        return term;
    }

    @Override
    protected FilteredTermEnum getEnum(IndexReader reader) throws IOException {
        return new RegexTermEnum(reader, term);
    }

    @Override
    public String toString(String field) {
        return (term.field().equals(field) ? "" : term.field() + ":") + term.text();
    }

    private static final class RegexTermEnum extends FilteredTermEnum {

        private final String field;
        private final Pattern pattern;
        private boolean end;

        RegexTermEnum(IndexReader reader, Term term) throws IOException {
            field = term.field();
            pattern = Pattern.compile(term.text());
            setEnum(reader.terms(new Term(field, "")));
        }

        @Override
        protected boolean termCompare(Term candidate) {
            if (field == candidate.field()) {
                return pattern.matcher(candidate.text()).matches();
            }
            end = true;
            return false;
        }

        @Override
        public float difference() {
            return 1.0f;
        }

        @Override
        protected boolean endEnum() {
            return end;
        }
    }
}
