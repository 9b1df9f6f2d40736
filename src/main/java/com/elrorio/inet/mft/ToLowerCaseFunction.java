package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class ToLowerCaseFunction extends Function {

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
        return parameters[0].toString().toLowerCase();
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 9);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 4 : i % 5 == 1 ? 69 : i % 5 == 2 ? 122 : i % 5 == 3 ? 123 : 9));
        }
        return new String(charArray).intern();
    }
}
