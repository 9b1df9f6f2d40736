package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringFilter;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultSetStringFilter extends StringFilter {

    private static final String placeholderSearch;
    private static final String placeholderRegex;
    private static final String placeholderTemplate;
    private static final String[] decryptedStrings;

    static {

        placeholderSearch = decode(toXorChars(""));
        placeholderRegex = decode(toXorChars(""));
        placeholderTemplate = decode(toXorChars(""));

        decryptedStrings = new String[]{
                decode(toXorChars("")),
                decode(toXorChars(""))
        };

    }


    private final ResultSet resultSet;
    private final Pattern pattern;

    public ResultSetStringFilter(ResultSet resultSet) {
        this(resultSet, null);
    }

    public ResultSetStringFilter(ResultSet resultSet, StringFilter next) {
        super(next);
        Assert.notNull(resultSet);

        this.resultSet = resultSet;
        pattern = Pattern.compile(placeholderRegex);
    }


    // Replaces each matched placeholder with the value of the named result set column.
    @Override
    protected String doApply(String value) throws StringFilter.ProcessException {
        try {
            Matcher matcher = pattern.matcher(value);

            while (matcher.find()) {
                String key = matcher.group(1);
                String dbValue = lookupValue(key);
                String replacement = buildReplacement(key);
                String processedValue = value.replaceAll(replacement, dbValue);
                value = processedValue;
            }
            return value;
        } catch (Exception e) {
            throw new StringFilter.ProcessException(this, e);
        }
    }

    @Override
    protected void doDispose() {
        DBTools.close(resultSet);
    }


    private String lookupValue(String key) throws Exception {
        String dbValue = resultSet.getObject(key).toString().replaceAll(decryptedStrings[0], decryptedStrings[1]);
        return dbValue;
    }

    private String buildReplacement(String key) {
        String replacement = placeholderTemplate.replaceAll(placeholderSearch, key);
        return replacement;
    }


    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x61;
                    break;
                case 1:
                    chars[i] ^= 0x5d;
                    break;
                case 2:
                    chars[i] ^= 0x69;
                    break;
                case 3:
                    chars[i] ^= 0x16;
                    break;
                default:
                    chars[i] ^= 0x33;
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x33;
        }
        return chars;
    }



}
