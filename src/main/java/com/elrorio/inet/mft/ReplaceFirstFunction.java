package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class ReplaceFirstFunction extends Function {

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
        return CollectionTools.map(CollectionTools.array(new String[]{strings[1]}), CollectionTools.array(new String[]{strings[2]}));
    }

    @Override
    public Object evaluate(Object[] parameters) {
        return parameters[0].toString().replaceFirst(
                parameters[1].toString(), parameters[2].toString());
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 84);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 112 : i % 5 == 1 ? 65 : i % 5 == 2 ? 80 : i % 5 == 3 ? 93 : 84));
        }
        return new String(charArray).intern();
    }
}
