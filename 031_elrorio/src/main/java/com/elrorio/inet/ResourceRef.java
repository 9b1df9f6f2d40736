package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class ResourceRef extends Visitable<ResourceVisitor> {

    public final String name;
    private static final String prefix = decodeString(decodeChars(""));

    public ResourceRef(String name) {
        ArgumentChecks.requireNonNull((Object) name);
        this.name = name;
    }

    @Override
    public void accept(ResourceVisitor visitor, Visitor<Data> context) {
        visitor.visit(this, context);
    }

    @Override
    public String toString() {
        return prefix + this.name + '\'' + '}';
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) { chars[0] ^= 0x63; }
        return chars;
    }

    private static String decodeString(char[] string) {
        char[] chars = string;
        final int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] ^= (char)(i % 5 == 0 ? 0x46 : i % 5 == 1 ? 0x45 : i % 5 == 2 ? 0x72 : i % 5 == 3 ? 0x31 : 0x63);
        }

        return new String(chars).intern();
    }
}
