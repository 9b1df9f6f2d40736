/*
 * Holds a key and two strings, value and label, for a JDBC PreparedStatement; only value and label
 * are bound, and key is used just by formatKey.
 */
package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

public class KeyParameters {

    private final String key;
    private final String value;
    private final String label;

    public KeyParameters(String key, String value, String label){
        Parameters.assertNotNull(key);
        this.key = key;
        Parameters.assertNotNull(value);
        this.value = value;
        Parameters.assertNotNull(label);
        this.label = label;
    }

    public String formatKey(){
        return String.format(formatPattern, key);
    }

    /**
     * Binds value, then label, at consecutive positions and returns the next free one; for
     * example, pos 3 sets parameters 3 and 4 and returns 5, ready for the next binder.
     */
    public int bind(PreparedStatement ps, int pos) throws Exception {
        ps.setString(pos++, value);
        ps.setString(pos++, label);
        return pos;
    }

    private static final String formatPattern =
            "".intern();
}
