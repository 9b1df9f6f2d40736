package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

/**
 * Wrapper for an SQL query and the two values bound to it.
 */
public class SqlQueryBinder {

    private final String name;
    private final String key;
    private final String value;
    private static final String queryFormat = decode("");

    /**
     * @param name Name formatted into the query.
     * @param key First value bound to the statement.
     * @param value Second value bound to the statement.
     */
    public SqlQueryBinder(String name, String key, String value) {
        Parameters.assertNotNull(name);
        this.name = name;
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    /**
     * @return Query formatted with the name.
     */
    public String buildQuery() {
        return String.format(queryFormat, name);
    }

    /**
     * @param statement SQL statement binding to key and value for the query.
     * @param index Index used for binding key and value.
     * @return Updated value of index.
     * @throws Exception Unable to bind value.
     */
    public int bind(PreparedStatement statement, int index) throws Exception {
        statement.setString(index++, key);
        statement.setString(index++, value);
        return index;
    }

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 69;
                    break;
                case 3:
                    mask = 90;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 46;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (55 ^ mask));
        }
        return new String(chars).intern();
    }
}
