package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class ToUpperCaseFunction extends Function {

    private static final String[] strings = new String[]{
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    @Override
    public String getName() {
        return strings[2];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(CollectionTools.array(new String[]{strings[0]}), CollectionTools.array(new String[]{strings[1]}));
    }

    @Override
    public Object evaluate(Object[] parameters) {
        return parameters[0].toString().toUpperCase();
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 64);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 56 : i % 5 == 1 ? 81 : i % 5 == 2 ? 12 : i % 5 == 3 ? 77 : 64));
        }
        return new String(charArray).intern();
    }
}
