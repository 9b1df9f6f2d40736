package com.elrorio.inet.mft.functions;

import com.elrorio.inet.mft.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

@SuppressObfuscation
public class IndexOfFunction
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
        return (arguments[0].toString().indexOf(arguments[1].toString()));
    }

    private static char[] toXorChars(String inStr) {
        char[] arrChar = inStr.toCharArray();
        if (inStr.length() < 2)
            arrChar[0] ^= '8';
        return arrChar;
    }

    private static String fromXorChars(char[] arrChar) {
        int i = 0;
        for (int end = arrChar.length; i < end; i++) {
            char x = '8';
            switch (i % 5) {
                case 0:
                    x = ';';
                    break;
                case 1:
                    x = '^';
                    break;
                case 2:
                    x = '2';
                    break;
                case 3:
                    x = '\\';
                    break;
            }
            arrChar[i] ^= x;
        }
        return new String(arrChar).intern();
    }
}
