package com.elrorio.util.db.sql;

import com.elrorio.util.Assert;

public class Order {

    private final Field[] fields;
    private final boolean ascending;

    public Order(Field[] fields, boolean ascending) {
        Assert.greater(fields.length, 0L, fragments[0]);
        this.fields = fields;

        this.ascending = ascending;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                buffer.append(fragments[3]);
            }
            buffer.append(fields[i].getName());
        }
        buffer.append(ascending
            ? fragments[1]
            : fragments[2]);
        return buffer.toString();
    }

    private static final String[] fragments = {
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
        decodeFragment(toCharsForDecode("")),
    };

    private static char[] toCharsForDecode(String source) {
        char[] toReturn = source.toCharArray();
        if (toReturn.length < 2){
            toReturn[0] ^= 0x74;
        }
        return toReturn;
    }
    
    private static String decodeFragment(char[] fragment){
        char[] clone = fragment;
        for (int i=0; i<fragment.length; i++){
            char c = clone[i];
            switch(i%5){
                case 0:
                    c ^= 0x3b;
                    break;
                case 1:
                    c ^= 0x2f;
                    break;
                case 2:
                    c ^= 0x36;
                    break;
                case 3:
                    c ^= 0x70;
                    break;
                default:
                    c ^= 0x74;
            }
            clone[i]=c;
        }
        String rv = new String(clone);
        return rv.intern();
    }
}
