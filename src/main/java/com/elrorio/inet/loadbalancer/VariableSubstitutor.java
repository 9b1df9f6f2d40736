package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VariableSubstitutor {
    private static final String text;

    private final Map<Variable, String> values = new HashMap<Variable, String>();

    static {
        text = decode(prepare(""));
    }

    public void put(Variable var, Object value) {
        Parameters.assertNotNull(var);
        Parameters.assertNotNull(value);
        values.put(var, value.toString());
    }

    public String substitute(String src) {
        boolean singlePass = RuntimeRegistry.enabled;
        for (Map.Entry entry : values.entrySet()) {
            src = ((Variable) entry.getKey()).apply(src, Pattern.quote((String) entry.getValue()));
            if (singlePass) {
                break;
            }
        }
        return src;
    }

    public String substituteLiteral(String input) {
        boolean singlePass = RuntimeRegistry.enabled;
        for (Map.Entry entry : values.entrySet()) {
            input = ((Variable) entry.getKey()).apply(input, Matcher.quoteReplacement((String) entry.getValue()));
            if (singlePass) {
                break;
            }
        }
        return input;
    }

    @Override
    public String toString() {
        return text + values + '}';
    }

    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x72;
        }
        return cs;
    }

    // XOR with a key that cycles over five values
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 114;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
