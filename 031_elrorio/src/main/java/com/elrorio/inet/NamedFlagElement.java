package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class NamedFlagElement extends Visitable<ElementVisitor> {
    public final String name;
    public final boolean optional;
    private static final String[] strings = {
        xorDecode(stringToChars("")), xorDecode(stringToChars(""))
    };

    public NamedFlagElement(String name, boolean optional) {
        ArgumentChecks.requireNonNull((Object) name);
        this.name = name;
        this.optional = optional;
    }

    @Override
    public void accept(ElementVisitor visitor, Visitor<Data> visitor1) {
        visitor.accept(this, visitor1);
    }

    @Override
    public String toString() {
        return strings[0]+ this.name + '\'' + strings[1] + this.optional + '}';
    }

    private static char[] stringToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 82;
        }

        return chars;
    }

    private static String xorDecode(char[] input) {
        char[] result = input;
        int len = input.length;

        for (int i = 0; i < len; ++i) {
            char xorVal;
            switch(i % 5) {
                case 0:
                    xorVal = 114;
                    break;
                case 1:
                    xorVal = 126;
                    break;
                case 2:
                    xorVal = 'V';
                    break;
                case 3:
                    xorVal = 'U';
                    break;
                default:
                    xorVal = 82;
            }

            result[i] = (char)(result[i] ^ xorVal);
        }

        return (new String(result)).intern();
    }
}
