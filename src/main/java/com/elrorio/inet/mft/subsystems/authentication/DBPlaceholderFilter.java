package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringFilter;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces placeholders found in a string with values taken from the result set
 * column named by each match.
 */
public class DBPlaceholderFilter extends StringFilter {

    private static final String placeholderPattern = decrypt(toKeyedChars(""));
    private static final String placeholderMarker = decrypt(toKeyedChars(""));
    private static final String placeholderTemplate = decrypt(toKeyedChars(""));
    private static final String[] replacements = new String[] {decrypt(toKeyedChars("")), 
    		decrypt(toKeyedChars(""))};

    private final ResultSet resultSet;
    private final Pattern pattern;

    public DBPlaceholderFilter(ResultSet resultSet) {
        this(resultSet, null);
    }

    public DBPlaceholderFilter(ResultSet resultSet, StringFilter next) { 
        super(next);
        Assert.notNull(resultSet);
        this.resultSet = resultSet;
        this.pattern = Pattern.compile(placeholderPattern);
    }

    @Override
    protected String doApply(String text) throws ProcessException {
        try {
            Matcher matcher;
            matcher = pattern.matcher(text);
            while (matcher.find()) {
                String column = matcher.group(1);
                String value = lookupValue(column);
                text = text.replaceAll(buildPattern(column), value);
            }

            return text;
        } catch (Exception e) {
            throw new ProcessException(e);
        }
    }

    @Override
    protected void doDispose() {
        DBTools.close(resultSet);
    }

    private String lookupValue(String column) throws Exception {
        Object value = resultSet.getObject(column);
        return value.toString().replaceAll(replacements[0], replacements[1]);
    }

    private String buildPattern(String column) {
        return placeholderTemplate.replaceAll(placeholderMarker, column);
    }

    private static char[] toKeyedChars(String what) {
        char[] keyedChars = what.toCharArray();

        if (keyedChars.length < 2) {
            keyedChars[0] ^= 18;
        }

        return keyedChars;
    }

    private static String decrypt(char[] keyedChars) {
        int max = keyedChars.length;
        for (int i = 0; max > i; i++) {
            switch (i % 5) {
                case 0:
                    keyedChars[i] ^= 63;
                    break;
                case 1:
                    keyedChars[i] ^= 14;
                    break;
                case 2:
                    keyedChars[i] ^= 100;
                    break;
                case 3:
                    keyedChars[i] ^= 51;
                    break;
                default:
                    keyedChars[i] ^= 18;
            }
        }

        return new String(keyedChars).intern();
    }
}
