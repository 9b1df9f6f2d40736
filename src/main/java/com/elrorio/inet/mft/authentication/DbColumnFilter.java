/*
 * Replaces %dbcolumn['name']% placeholders in text with values read from the current row of a JDBC
 * result set, and can wrap a next filter handed to the StringFilter base. doApply finds each
 * placeholder, reads that column by name and replaces every occurrence of it. doDispose closes the
 * result set, so the filter must not be disposed while the row is still needed.
 */
package com.elrorio.inet.mft.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringFilter;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbColumnFilter extends StringFilter {
    public DbColumnFilter(ResultSet resultSet) {
        this(resultSet, null);
    }

    public DbColumnFilter(ResultSet resultSet, StringFilter next) {
        super(next);
        Assert.notNull(resultSet);
        this.resultSet = resultSet;

        this.pattern = Pattern.compile(COMMON_COLUMN_REGEXP);
    }

    /**
     * Replaces all substrings matching <b>%dbcolumn['fieldName']%</b> with value of the field.
     *
     * @param text text to process
     * @return processed string
     */
    protected String doApply(String text) throws ProcessException {
        try {
            Matcher matcher = pattern.matcher(text);
            String columnName;
            while (matcher.find()) {
                // For "%dbcolumn['email']%" group 1 is email. Every occurrence of that placeholder
                // is replaced at once, so a repeated name finds nothing more to replace.
                columnName = matcher.group(1);
                String value = getValue(columnName);
                // The matcher keeps scanning the original text, so inserted values are never
                // re-scanned as placeholders.
                text = text.replaceAll(makeRegexp(columnName), value);
            }

            return text;
        }

        catch (Exception e) {
            // A missing column or a null column value, which fails on toString, ends up here as a
            // ProcessException.
            throw new ProcessException(e);
        }
    }

    protected void doDispose() {
        DBTools.close(resultSet);
    }


    private String getValue(String columnName) throws Exception {
        // escaped for use as a literal replacement string
        return Matcher.quoteReplacement(resultSet.getObject(columnName).toString());
    }

    private String makeRegexp(String columnName) {
        // Pattern.quote makes the name match literally; quoteReplacement keeps replaceAll from
        // treating the backslashes of that quoting as escapes.
        return COLUMN_REGEXP_TEMPLATE.replaceAll(VALUE_REGEXP, Matcher.quoteReplacement(Pattern.quote(columnName)));
    }


    private final ResultSet resultSet;
    private final Pattern pattern;

    private final static String COMMON_COLUMN_REGEXP = "%dbcolumn\\['([^]]+)'\\]%";
    private final static String VALUE_REGEXP = "%value%";
    private final static String COLUMN_REGEXP_TEMPLATE = "%dbcolumn\\['" + VALUE_REGEXP + "'\\]%";
}
