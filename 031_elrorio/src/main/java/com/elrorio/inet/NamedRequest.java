package com.elrorio.inet;

import com.elrorio.ArgumentChecks;
import com.elrorio.Visitor;

public class NamedRequest extends Visitable<MessageVisitor> {
    public final String name;
    private static final String strings = decodeString(stringToChars(""));

    public NamedRequest(String name) {
        ArgumentChecks.requireNonNull((Object) name);
        this.name = name;
    }

    @Override
    public void accept(MessageVisitor visitor, Visitor<Data> context) {
        visitor.visit(this, context);
    }

    @Override
    public String toString() {
        return strings + name + '\'' + '}';
    }

    private static char[] stringToChars(String value) {
        char[] cipherText = value.toCharArray();

        if (cipherText.length < 2)
            cipherText[0] ^= 0x5E;

        return cipherText;
    }

    private static String decodeString(char[] cipherText) {
        int length = cipherText.length;
        char[] excrypt = cipherText;

        for (int i = 0; length > i; i++) {
            switch (i % 5) {
                case 0:
                    excrypt[i] ^= 0x7C;
                    break;

                case 1:
                    excrypt[i] ^= 0x69;
                    break;

                case 2:
                    excrypt[i] ^= 0x55;
                    break;

                case 3:
                    excrypt[i] ^= 0x5B;
                    break;

                default:
                    excrypt[i] ^= 0x5E;
            }
        }

        return (new String(excrypt)).intern();
    }
}
