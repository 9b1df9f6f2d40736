package com.elrorio.util.sql;

import com.elrorio.util.Assert;

/**
 * Order by clause helper.
 *
 */
public class Order {

    //########################################
    //# Instance Fields
    //########################################

    private final Field[] fields;
    private final boolean ascending;

    private static final String[] fragments = new String[] {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
            decodeChars(toXorChars("")),
    };

    //########################################
    //# Constructors
    //########################################

    /**
     * Generic constructor.
     *
     * @param fields    fields to use for ordering.
     * @param ascending ascending order flag.
     */
    public Order(Field[] fields, boolean ascending) {
        Assert.greater(fields.length, 0L, fragments[3]);
        this.fields = fields;
        
        this.ascending = ascending;
    }

    //########################################
    //# Public Methods
    //########################################

    /**
     * Generates string representation.
     *
     * @return string representation of this object.
     */
    @Override
    public String toString() {
        final boolean flipped = Field.flipped;
        
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buffer.append(fragments[0]);
            }
            buffer.append(fields[i].getName());
            
            if (flipped) {
                break;
            }

        }

        buffer.append(ascending ? fragments[2] : fragments[1]);

        return buffer.toString();
    }

    //########################################
    //# String Processing Magic
    //########################################

    private static char[] toXorChars(String value) {
        final char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x52 + 0x11;
        }
        return chars;
    }

    private static String decodeChars(char[] chars) {
        int k = 0;
        for (int i = 0, l = chars.length; i < l; i++) {
            int m;
            switch (i % 5) {
                case 1:
                    m = 0x57;
                    break;
                case 2:
                    m = 0x5d;
                    break;
                case 3:
                    m = 0x23;
                    break;
                case 4:
                    m = 0x63;
                    break;
                default:
                    m = 0x4e;
            }
            chars[k++] ^= m;
        }
        return new String(chars).intern();
    }

}
