package com.elrorio.util.sql.criterions;

import com.elrorio.util.sql.Field;

public class EqualCriterion extends TerminalCriterion {

    private final static String operator = decode(prepareKey(""));

    public EqualCriterion(Field field, Object value) {
        super(field, value);
    }

    @Override
    public String toString() {
        return field.getName() + operator;
    }

//~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~ PSEUDO CONSTANTS ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private static char[] prepareKey(String key) {
        char[] cs = key.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= '%';
        }
        return cs;
    }

    // XOR-decodes the characters with a repeating five-value key
    private static String decode(char[] cs) {
        for (int i = 0, l = cs.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 37;
                    break;
            }
            cs[i] ^= key;
        }
        return new String(cs).intern();
    }

}
