package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringFilter;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseValueFilter extends StringFilter {
    private static final String placeholderPattern = decode(toChars(""));
    private static final String keyFormat = decode(toChars(""));
    private static final String keyPattern = decode(toChars(""));
    private static final String[] replacements = {decode(toChars("")), decode(toChars(""))};

    private final ResultSet resultSet;
    private final Pattern pattern;

    public DatabaseValueFilter(ResultSet resultSet) {
        this(resultSet, null);
    }

    public DatabaseValueFilter(ResultSet resultSet, StringFilter chainedFilter) {
        super(chainedFilter);
        Assert.notNull(resultSet);
        this.resultSet = resultSet;
        pattern = Pattern.compile(placeholderPattern);
    }

    @Override
    protected String doApply(String value) throws ProcessException {
        try {
            Matcher matcher = pattern.matcher(value);
            while(matcher.find()) {
                String columnName = matcher.group(1);
                String filteredValue = lookupValue(columnName);
                value = value.replaceAll(buildKey(columnName), filteredValue);
            }
            return value;
        } catch(Exception e) {
            throw new ProcessException(e);
        }
    }

    @Override
    protected void doDispose() {
        DBTools.close(resultSet);
    }

    private String lookupValue(String columnName) throws Exception {
        return resultSet.getObject(columnName).toString().replaceAll(replacements[0], replacements[1]);
    }

    private String buildKey(String key) {
        return keyFormat.replaceAll(keyPattern, key);
    }

    // first step of decoding an obfuscated string literal
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    // second step: xor with a repeating five-value key
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 39;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
