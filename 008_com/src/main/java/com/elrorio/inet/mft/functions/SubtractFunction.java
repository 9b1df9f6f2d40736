package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Subtract numbers function.
 */
@SuppressObfuscation
public class SubtractFunction extends Function {

    private static final String[] strings = new String[] {
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate("")),
        unobfuscate(unobfuscate(""))
    };

    public String getName() {
        return strings[1];
    }

    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[2], strings[3]));
    }

    public Resources getHelp() {
        return new Resources(strings[0]);
    }

    public Object evaluate(Object[] params) {
        long left = Long.parseLong(params[0].toString());
        long right = Long.parseLong(params[1].toString());
        return left - right;
    }

    public String toString() {
        return getName();
    }

    private static char[] unobfuscate(String s) {
        char[] chars = s.toCharArray();
        if (s.length() < 2) {
            chars[0] = (char) (chars[0] ^ 50);
        }
        return chars;
    }

    private static String unobfuscate(final char[] chars) {
        final int key[] = new int[]{ 2, 87, 125, 113, 50};
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ key[i%5]);
        }
        return new String(chars).intern();
    }
}
