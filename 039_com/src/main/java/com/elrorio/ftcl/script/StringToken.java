package com.elrorio.ftcl.script;

import com.elrorio.util.Parameters;
import com.elrorio.util.Q;
import com.elrorio.util.cj;
import com.elrorio.util.cl;

public class StringToken extends cj<StringVisitor> {

    public final String text;

    private static final String prefix = decode("");

    public StringToken(String text) {
        Parameters.assertNotNull(text);
        this.text = text;
    }

    @Override
    public void a(StringVisitor stringVisitor, cl cl) throws Q {
        stringVisitor.visit(this, cl);
    }

    @Override
    public String toString() {
        return prefix+text+'\''+'}';
    }

    // Decodes an obfuscated string constant by XOR with a position-dependent key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 113;
                    break;
                case 4:
                    key = 73;
                    break;
                case 5:
                    key = 94;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (12 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
