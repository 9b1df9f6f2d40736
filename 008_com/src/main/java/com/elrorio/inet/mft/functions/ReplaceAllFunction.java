package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Replace all the occurrences of a pattern in a string.
 */
@SuppressObfuscation
public class ReplaceAllFunction extends Function {

    private static final String[] strings = new String[] {
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate(""))
    };

    public String getName() {
        return strings[0];
    }

    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[1], strings[2]));
    }

    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    public Object evaluate(Object[] params) {
        String string = params[0].toString();
        String from = params[1].toString();
        String to = params[2].toString();
        return string.replaceAll(from, to);
    }

    public String toString() {
        return getName();
    }

    private static char[] unobfuscate(String s) {
        char[] chars = s.toCharArray();
        if (s.length() < 2) {
            chars[0] = (char) (chars[0] ^ 51);
        }
        return chars;
    }

    private static String unobfuscate(final char[] chars) {
        final int key[] = new int[]{ 9, 126, 101, 47, 51};
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ key[i%5]);
        }
        return new String(chars).intern();
    }
}
