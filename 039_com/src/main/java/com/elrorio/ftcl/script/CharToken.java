package com.elrorio.ftcl.script;

import com.elrorio.util.Q;
import com.elrorio.util.cj;
import com.elrorio.util.cl;

public class CharToken extends cj<TokenVisitor> {

    public final char value;

    public CharToken(char value) {
        this.value = value;
    }

    @Override
    public void a(TokenVisitor tokenVisitor, cl cl) throws Q {
        tokenVisitor.visit(this, cl);
    }

    private static final String prefix = decode("");

    @Override
    public String toString() {
        return prefix+value+'}';
    }

    // Decodes an obfuscated string constant by XOR with a position-dependent key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 26;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 5;
                    break;
                case 4:
                    key = 11;
                    break;
                case 5:
                    key = 53;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (125 ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
