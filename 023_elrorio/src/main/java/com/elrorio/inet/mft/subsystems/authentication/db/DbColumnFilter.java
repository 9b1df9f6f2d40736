package com.elrorio.inet.mft.subsystems.authentication.db;

import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringFilter;
import com.elrorio.util.StringFilter.ProcessException;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DbColumnFilter extends StringFilter {

    /**
     * Creates new instance of DbColumnFilter and initialializes it.
     *
     * @param resultSet - result set which values should be substituted
     */
    public DbColumnFilter(ResultSet resultSet) {
        this(resultSet, null);
    }


    /**
     * Creates new instance of DbColumnFilter and initialializes it.
     *
     * @param resultSet   - result set which values should be substituted
     * @param nextFilter - next filter in filter chain
     */
    public DbColumnFilter(ResultSet resultSet, StringFilter nextFilter) {
        super(nextFilter);
        Assert.notNull(resultSet);
        this.resultSet = resultSet;
        this.pattern = Pattern.compile(COMMON_COLUMN_REGEXP);
    }

    /**
     * Executes all column parsing (column name will be replaced with column
     * value).
     *
     * @see com.elrorio.util.StringFilter#doApply(java.lang.String)
     */
    @Override
    protected String doApply(String line) throws ProcessException {
        boolean stopLoop = StatementBuilder$Entry.breakFlag != 0;

        try {
            for (Matcher matcher = pattern.matcher(line); matcher.find(); ) {
                String columnName = matcher.group(1);
                String columnValue = getValue(columnName);

                String regexp = makeRegexp(columnName);
                line = line.replaceAll(regexp, columnValue);
                if (!stopLoop) {
                    continue;
                }
                break;
            }

            return line;
        } catch (Exception e) {
            throw new ProcessException(e);
        }
    }

    /**
     * Disposes result set.
     *
     * @see com.elrorio.util.StringFilter#doDispose()
     */
    @Override
    protected void doDispose() {
        DBTools.close(resultSet);
    }

    /**
     * Returns string representation of the value from the column with specified
     * name.
     *
     * @param columnName - name of the column which value is needed.
     * @return string representation of the value from the column with specified
     * name.
     * @throws Exception if any error occured.
     */
    private String getValue(String columnName) throws Exception {
        return resultSet.getObject(columnName)
                .toString().replaceAll(replacements[1], replacements[0]);
    }

    /**
     * Creates regular expression from specified columns name.
     *
     * @param columnName - name of the column which need to be matched
     * @return resulting regular expression to match the column.
     */
    private String makeRegexp(String columnName) {
        return COLUMN_REGEXP_TEMPLATE.replaceAll(VALUE_REGEXP, Matcher.quoteReplacement(Pattern.quote(columnName)));
    }


    private static final String VALUE_REGEXP
            = decodeChars(toKeyedChars(""));
    private static final String COLUMN_REGEXP_TEMPLATE
            = decodeChars(toKeyedChars(""));
    private static final String COMMON_COLUMN_REGEXP
            = decodeChars(toKeyedChars(""));
    private final ResultSet resultSet;
    private final Pattern pattern;
    private static final String[] replacements =
            {decodeChars(toKeyedChars("")),
                    decodeChars(toKeyedChars(""))};

    /**
     * Converts passed in string to a character array. If the string has fewer
     * than two characters, its first character is XOR-ed with a fixed key.
     *
     * @param key - encoded string.
     * @return character array to be passed to {@link #decodeChars(char[])}.
     */
    private static char[] toKeyedChars(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '_';
        }
        return chars;
    }

    /**
     * Decodes the array in place by XOR-ing each character with a key chosen by
     * its position and returns the interned result.
     *
     * @param chars - keyed character array. This is exactly what's returned by
     *              {@link #toKeyedChars(String)}.
     * @return - decoded string.
     */
    private static String decodeChars(char[] chars) {
        for (int s = 0, len = chars.length; s < len; s++) {
            int key;
            switch (s % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 95;
            }
            chars[s] ^= key;
        }
        return new String(chars).intern();
    }

}
