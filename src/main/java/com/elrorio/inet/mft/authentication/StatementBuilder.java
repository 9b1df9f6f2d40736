/*
 * Turns SQL text with named placeholders into a JDBC statement. Each Entry pairs a placeholder
 * regular expression with a value. prepareData joins all regexes into one alternation, scans the
 * text, records the 1-based parameter index on the entry whose regexp string equals the matched
 * text, and replaces every match with "?"; each entry then binds its value at its recorded
 * indexes. The positions live in the entries and are cleared at the start of every build, so
 * builds on one instance must not overlap.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Assert;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatementBuilder {

    /**
     * Keyed by regexp string, so adding an entry with the same regexp replaces the earlier one.
     */
    private final Map entries = new HashMap();

    public StatementBuilder() {
    }

    public StatementBuilder(Entry[] entries) {
        this();
        for (int i = 0; i < entries.length; i++) {
            addEntry(entries[i]);
        }
    }

    public void addEntry(Entry entry) {
        this.entries.put(entry.getRegexp(), entry);
    }

    public void removeEntry(Entry entry) {
        this.entries.remove(entry.getRegexp());
    }

    public PreparedStatement createPreparedStatement(String preparedStatement, Connection connection) throws SQLException {
        String preparedByEntries = prepareData(preparedStatement);
        PreparedStatement statement = connection.prepareStatement(preparedByEntries);
        setupStatement(statement);
        return statement;
    }

    public CallableStatement createCallableStatement(String preparedStatement, Connection connection) throws SQLException {
        String preparedByEntries = prepareData(preparedStatement);
        CallableStatement statement = connection.prepareCall(preparedByEntries);
        setupStatement(statement);
        return statement;
    }

    /**
     * Positions are reset first so indexes from an earlier statement are not bound again. With
     * entries "%u%" and "%p%", "where a=%u% and b=%p% or c=%u%" records 1 and 3 for "%u%" and 2
     * for "%p%", and returns "where a=? and b=? or c=?".
     */
    private String prepareData(String preparedStatement) {
        resetEntries();
        String regexp = createUnitedRegexp();
        fillEntries(regexp, preparedStatement);
        return preparedStatement.replaceAll(regexp, "?");
    }

    private void resetEntries() {
        for (Iterator i = this.entries.values().iterator(); i.hasNext(); ) {
            Entry entry = (Entry) i.next();
            entry.reset();
        }
    }

    /**
     * The outer group makes group(1) the whole match. Alternatives follow HashMap order, so which
     * one wins where two can match at the same place is not fixed.
     */
    private String createUnitedRegexp() {
        StringBuffer regexp = new StringBuffer("(");
        int j = 0;
        for (Iterator i = this.entries.values().iterator(); i.hasNext();) {
            Entry entry = (Entry) i.next();
            if (j++ > 0) {
                regexp.append("|");
            }
            regexp.append(entry.getRegexp());
        }
        regexp.append(")");
        return regexp.toString();
    }

    private void fillEntries(String regexp, String preparedStatement) {
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(preparedStatement);
        int index = 0;
        while (matcher.find()) {
            String regexpData = matcher.group(1);
            // The index grows for every match, keeping it equal to the count of "?" up to that
            // point. It grows even when no entry's regexp string equals the matched text, and such
            // a parameter is left unbound.
            index++;
            Entry entry = (Entry) this.entries.get(regexpData);
            if (entry == null) {
                continue;
            }
            entry.addPosition(index);
        }
    }

    private void setupStatement(PreparedStatement statement) throws SQLException {
        for (Iterator i = this.entries.values().iterator(); i.hasNext();) {
            Entry entry = (Entry) i.next();
            entry.setupStatement(statement);
        }
    }

    /**
     * Binds its non-null string value with setString at every recorded index.
     */
    public static class StringEntry extends Entry {

        private final String value;

        public StringEntry(String regexp, String value) {
            super(regexp);
            Assert.notNull(value);
            this.value = value;
        }

        public String getValue() {
            return this.value;
        }

        protected void doSetup(PreparedStatement statement, int position) throws SQLException {
            statement.setString(position, this.value);
        }
    }

    /**
     * Holds a placeholder regexp and the parameter indexes found for it. Subclasses bind one
     * parameter in doSetup, which setupStatement calls once per index in the order the indexes
     * were found.
     */
    public static abstract class Entry {

        protected final String regexp;
        protected final List positions;

        public Entry(String regexp) {
            Assert.isValidString(regexp);
            this.regexp = regexp;
            this.positions = new ArrayList();
        }

        public String getRegexp() {
            return this.regexp;
        }

        public void addPosition(int position) {
            this.positions.add(new Integer(position));
        }

        public void setupStatement(PreparedStatement statement) throws SQLException {
            int count = this.positions.size();
            for (int i = 0; i < count; i++) {
                int position = ((Integer) this.positions.get(i)).intValue();
                doSetup(statement, position);
            }
        }

        public void reset() {
            this.positions.clear();
        }

        protected abstract void doSetup(PreparedStatement statement, int position) throws SQLException;
    }
}
