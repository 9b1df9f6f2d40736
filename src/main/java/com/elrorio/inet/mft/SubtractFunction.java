package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class SubtractFunction extends Function {

    private static final String[] strings = new String[]{
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
    };

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(CollectionTools.array(new String[]{strings[2]}), CollectionTools.array(new String[]{strings[1]}));
    }

    @Override
    public Object evaluate(Object[] parameters) {
        long left = Long.parseLong(parameters[0].toString());
        long right = Long.parseLong(parameters[1].toString());
        return left - right;
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 28);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 106 : i % 5 == 1 ? 38 : i % 5 == 2 ? 22 : i % 5 == 3 ? 29 : 28));
        }
        return new String(charArray).intern();
    }
}
