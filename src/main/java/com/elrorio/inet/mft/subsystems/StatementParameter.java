package com.elrorio.inet.mft.subsystems;

import java.sql.PreparedStatement;

public class StatementParameter implements SqlBinding {

    private final String name;
    private final String type;
    private final String value;
    private static final String[] strings;

    static {
        // decodes the XOR-masked string constants
        String[] ss = new String[6];
        String[] salt = ss;
        salt[0] = "";
        salt[1] = "";
        salt[2] = "";
        salt[3] = "";
        salt[4] = "";
        salt[5] = "";
        int i = -1;
        int j;
        while (true) {
            char[] c = salt[(++i)].toCharArray();
            for (j = 0; j < c.length; ++j) {
                switch (j % 5) {
                    case 0:
                        c[j] = (char) (c[j] ^ 'q');
                        break;
                    case 1:
                        c[j] = (char) (c[j] ^ 'r');
                        break;
                    case 2:
                        c[j] = (char) (c[j] ^ 'r');
                        break;
                    case 3:
                        c[j] = (char) (c[j] ^ 'C');
                        break;
                    default:
                        c[j] = (char) (c[j] ^ '\034');
                }
            }
            salt[i] = new String(c).intern();
            if (i == 5) {
                break;
            }
        }
        strings = salt;
    }

    public static StatementParameter create(String name, String value, boolean stringType) {
        return new StatementParameter(name, strings[4], stringType ? value : String.format(strings[3], value));
    }

    public StatementParameter(String name, String type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    @Override
    public String getSql() {
        return String.format(strings[5], this.name, this.type);
    }

    @Override
    public int bind(PreparedStatement stmt, int index) throws Exception {
        stmt.setString(index++, this.value);
        return index;
    }

    @Override
    public String toString() {
        return strings[1] +
            this.name + '\'' + strings[2] + this.type + '\'' + strings[0] + this.value + '\'' + '}';
    }
}
