package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.Parameters;

import java.sql.PreparedStatement;

public class FormattedClause {
    private final String argument;
    private final String value;

    private static final String format;

    // Decodes the XOR-masked format string.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 37;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 115;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 3;
                    break;
                default:
                    mask = 61;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (60 ^ mask));
            index++;
        } while (index < chars.length);
        format = new String(chars).intern();
    }

    public FormattedClause(String argument, String value) {
        Parameters.assertNotNull(argument);
        this.argument = argument;
        Parameters.assertNotNull(value);
        this.value = value;
    }

    public String render() {
        return String.format(format, argument);
    }

    public int bind(PreparedStatement ps, int i) throws Exception {
        ps.setString(i++, value);
        return i;
    }
}
