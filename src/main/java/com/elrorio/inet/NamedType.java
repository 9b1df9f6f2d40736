package com.elrorio.inet;

public class NamedType {

    public final String name;

    public final Class type;

    private static final String parts[] = new String[]{unmask(toMaskedChars("")), unmask(toMaskedChars(""))};

    public NamedType(String s, Class class1) {
        com.elrorio.ArgumentChecks.requireNonNull((Object) s);
        name = s;
        com.elrorio.ArgumentChecks.requireNonNull(class1);
        type = class1;
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(parts[0]);
        stringbuilder.append(name);
        stringbuilder.append('\'');
        stringbuilder.append(parts[1]);
        stringbuilder.append(type);
        stringbuilder.append('}');
        return stringbuilder.toString();
    }

    private static char[] toMaskedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length >= 2)
            return ac;
        ac[0] ^= 89;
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
                    k = 14;
                    break;

                case 1:
                    k = 15;
                    break;

                case 2:
                    k = 87;
                    break;

                case 3:
                    k = 15;
                    break;

                default:
                    k = 89;
                    break;
            }
            ac[j] = (char) (c ^ k);
        }

        return (new String(ac)).intern();
    }
}
