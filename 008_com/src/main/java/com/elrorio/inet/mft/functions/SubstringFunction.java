package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Returns a substring of a given string.
 */
@SuppressObfuscation
public class SubstringFunction extends Function {

    private static final String[] strings = new String[] {
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate(""))
    };

    public String getName() {
        return strings[0];
    }

    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[4], strings[2]),
                Pair.pair(strings[3], strings[2]));
    }

    public Resources getHelp() {
        return new Resources(strings[1]);
    }

    public Object evaluate(Object[] params) {
        String string = params[0].toString();
        int beginIndex = Integer.parseInt(params[1].toString());
        if (params.length == 2) {
            return string.substring(beginIndex);
        } else {
            int endIndex = Integer.parseInt(params[2].toString());
            return string.substring(beginIndex, endIndex);
        }
    }

    public String toString() {
        return getName();
    }

    private static char[] unobfuscate(String s) {
        char[] chars = s.toCharArray();
        if (s.length() < 2) {
            chars[0] = (char) (chars[0] ^ 3);
        }
        return chars;
    }

    private static String unobfuscate(final char[] chars) {
        final int key[] = new int[]{ 14, 97, 112, 85, 3};
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ key[i%5]);
        }
        return new String(chars).intern();
    }
}
