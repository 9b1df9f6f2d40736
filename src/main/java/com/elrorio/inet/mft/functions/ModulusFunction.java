package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * This function takes in two arguments, converts them to
 * long primitives, and returns the modulus of them.
 */

@SuppressObfuscation
public class ModulusFunction
        extends Function {

    private static final String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))};

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[2], strings[1]));
    }

    @Override
    public Object evaluate(Object arguments[]) {
        long arg1 = Long.parseLong(arguments[0].toString());
        long arg2 = Long.parseLong(arguments[1].toString());

        return arg1 % arg2;

    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String inStr) {
        char[] arrChar = inStr.toCharArray();
        if (inStr.length() < 2)
            arrChar[0] ^= ';';
        return arrChar;
    }

    private static String fromXorChars(char[] arrChar) {
        int i = 0;
        for (int end = arrChar.length; i < end; i++) {
            char x = ';';
            switch (i % 5) {
                case 0:
                    x = '6';
                    break;
                case 1:
                    x = 'A';
                    break;
                case 2:
                    x = 'S';
                    break;
                case 3:
                    x = 'C';
                    break;
            }
            arrChar[i] ^= x;
        }
        return new String(arrChar).intern();
    }
}
