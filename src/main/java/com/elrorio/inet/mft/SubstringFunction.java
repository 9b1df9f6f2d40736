package com.elrorio.inet.mft;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.Map;

public class SubstringFunction extends Function {

    private static final String[] strings = new String[]{
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))
    };

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        int count = TrimFunction.callCount;
        Map<String, String> map = CollectionTools.map(CollectionTools.array(new String[]{strings[2], strings[1]}),
                CollectionTools.array(new String[]{strings[3], strings[3]}));
        if (AbstractEvent.countCalls) {
            count++;
            TrimFunction.callCount = count;
        }
        return map;
    }

    @Override
    public Object evaluate(Object[] parameters) {
        String source = parameters[0].toString();
        int begin = Integer.parseInt(parameters[1].toString());
        if (parameters.length == 2) {
            return source.substring(begin);
        }
        return source.substring(begin, Integer.parseInt(parameters[2].toString()));
    }

    @Override
    public String toString() {
        return getName();
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 65);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 66 : i % 5 == 1 ? 61 : i % 5 == 2 ? 57 : i % 5 == 3 ? 75 : 65));
        }
        return new String(charArray).intern();
    }
}
