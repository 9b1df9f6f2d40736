package com.elrorio.inet.mft.functions;

import com.elrorio.inet.filetransfer.Function;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.Pair;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;

import java.util.Map;

/**
 * Return args[0].toString().trim().
 *
 */
@SuppressObfuscation
public class TrimFunction extends Function {

    private static final String[] strings = {decodeStrings(toChars("")),
            decodeStrings(toChars("")),
            decodeStrings(toChars("")),
            decodeStrings(toChars(""))};

    @Override
    public String getName() {
        return strings[0];
    }

    @Override
    public Map<String, String> getTemplates() {
        return CollectionTools.map(Pair.pair(strings[2], strings[3]));
    }

    @Override
    public Resources getHelp() {
        return new Resources(strings[1]);
    }

    @Override
    public Object evaluate(Object args[]) {
        return args[0].toString().trim();
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x23;
        }
        return cs;
    }

    // Reverses the XOR masking applied to the string constants.
    private static String decodeStrings(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 35;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
