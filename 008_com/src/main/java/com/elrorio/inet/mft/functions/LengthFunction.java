package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Returns the length of the string.
 */
@SuppressObfuscation
public class LengthFunction extends Function {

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
        return CollectionTools.map(Pair.pair(strings[2], strings[1]));
    }

    public Resources getHelp() {
        return new Resources(strings[3]);
    }

    public Object evaluate(Object[] params) {
        String str = params[0].toString();
        return str.length();
    }

    private static char[] unobfuscate(String s) {
        char[] chars = s.toCharArray();
        if (s.length() < 2) {
            chars[0] = (char) (chars[0] ^ 73);
        }
        return chars;
    }

    private static String unobfuscate(final char[] chars) {
        final int key[] = new int[]{ 28, 106, 115, 67, 73};
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ key[i%5]);
        }
        return new String(chars).intern();
    }
}
