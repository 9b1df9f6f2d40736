package com.elrorio.inet;

import com.elrorio.Visitor;

public class IndexedElement extends Visitable<ElementVisitor> {
    public final int index;

    private static final String prefix = unmask(toMaskedChars(""));

    public IndexedElement(int i) {
        index = i;
    }

    @Override
    public void accept(ElementVisitor visitor, Visitor<Data> data) {
        visitor.visit(this, data);
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(prefix);
        stringbuilder.append(index);
        stringbuilder.append('}');
        return stringbuilder.toString();
    }

    private static char[] toMaskedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length >= 2)
            return ac;
        ac[0] ^= 65;
        return ac;
    }

    // Reverses the position-dependent XOR applied to the embedded strings.
    private static String unmask(char ac[]) {
        int i;
        int j;
        i = ac.length;
        for (j = 0; i > j; j++) {
            char c = ac[j];
            int k;
            switch (j % 5) {
                case 0:
                    k = 60;
                    break;

                case 1:
                    k = 61;
                    break;

                case 2:
                    k = 67;
                    break;

                case 3:
                    k = 123;
                    break;

                default:
                    k = 65;
                    break;
            }
            ac[j] = (char) (c ^ k);
        }

        return (new String(ac)).intern();
    }
}
