package com.elrorio.inet.mft.subsystems.authentication.db;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StatementBuilder {

    /**
     * Creates StatementBuilder.
     */
    public StatementBuilder() {
        entries = new HashMap();
    }

    /**
     * Creates StatementBuilder with the given entries.
     */
    public StatementBuilder(StatementBuilder$Entry[] entries) {
        this();
        for (int i = 0; i < entries.length; i++) {
            addEntry(entries[i]);
            if (StatementBuilder$Entry.breakFlag != 0) {
                break;
            }
        }
    }

    /**
     * Adds statement entry, keyed by its regular expression.
     *
     * @param entry - entry to add.
     */
    public void addEntry(StatementBuilder$Entry entry) {
        entries.put(entry.getRegexp(), entry);
    }

    /**
     * Removes statement entry.
     *
     * @param entry - entry to remove.
     */
    public void removeEntry(StatementBuilder$Entry entry) {
        entries.remove(entry.getRegexp());
    }

    /**
     * Creates prepared statement from original with prepared data and ?
     * instead of raw string data.
     *
     * @param originalStatement - original statement.
     * @param con               - connection
     * @return prepared statement.
     * @throws SQLException if any error occured.
     */
    public PreparedStatement createPreparedStatement(
            String originalStatement, Connection con) throws SQLException {
        PreparedStatement statement = con.prepareStatement(prepareData(originalStatement));
        setupStatement(statement);
        return statement;
    }

    /**
     * Creates callable statement from original with prepared data and ?
     * instead of raw string data.
     *
     * @param originalStatement - original statement.
     * @param con               - connection
     * @return callable statement.
     * @throws SQLException if any error occured.
     */
    public CallableStatement createCallableStatement(
            String originalStatement, Connection con) throws SQLException {
        CallableStatement statement = con.prepareCall(prepareData(originalStatement));
        setupStatement(statement);
        return statement;
    }

    private String prepareData(String originalStatement) {
        resetEntries();
        String regexp = createUnitedRegexp();

        fillEntries(regexp, originalStatement);
        return originalStatement.replaceAll(regexp, "?");
    }

    private void resetEntries() {
        Iterator iter = entries.values().iterator();

        while (iter.hasNext()) {
            StatementBuilder$Entry entry = (StatementBuilder$Entry) iter.next();
            entry.reset();
            if (StatementBuilder$Entry.breakFlag != 0) {
                break;
            }
        }
    }

    /**
     * Creates one regular expression, which matches all entries' regular
     * expressions.
     *
     * @return united regular expression.
     */
    private String createUnitedRegexp() {
        StringBuffer regexp = new StringBuffer("(");
        Iterator iter = entries.values().iterator();
        int length = 0;

        while (iter.hasNext()) {
            if (length++ > 0) {
                regexp.append("|");
            }
            StatementBuilder$Entry entry =
                    (StatementBuilder$Entry) iter.next();
            regexp.append(entry.getRegexp());
            if (StatementBuilder$Entry.breakFlag != 0) {
                break;
            }
        }
        regexp.append(")");
        return regexp.toString();
    }

    private void fillEntries(String regexp, String line) {
        Pattern pattern = Pattern.compile(regexp);
        Matcher matcher = pattern.matcher(line);
        int position = 0;
        while (matcher.find()) {
            String match = matcher.group(1);
            position++;

            StatementBuilder$Entry entry =
                    (StatementBuilder$Entry) entries.get(match);
            if (entry != null) {
                entry.addPosition(position);
            }
            if (StatementBuilder$Entry.breakFlag != 0) {
                break;
            }
        }
    }

    private void setupStatement(PreparedStatement statement)
            throws SQLException {
        Iterator iter = entries.values().iterator();
        while (iter.hasNext()) {
            StatementBuilder$Entry entry = (StatementBuilder$Entry) iter.next();
            entry.setupStatement(statement);
            if (StatementBuilder$Entry.breakFlag != 0) {
                break;
            }
        }
    }

    private final Map entries;

}
