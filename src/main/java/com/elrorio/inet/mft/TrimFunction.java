package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;

import java.util.Map;

public class TrimFunction extends Function {

    private static final String[] strings = new String[]{decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars(""))};
    public static int callCount;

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
        return parameters[0].toString().trim();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 102);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 79 : i % 5 == 1 ? 92 : i % 5 == 2 ? 89 : i % 5 == 3 ? 69 : 102));
        }
        return new String(charArray).intern();
    }
}
