package com.elrorio;

public class ExtendedSetting extends AbstractSetting {

    private String label;


    private static final String expectedMessage = decryptString2(47, stringToChars2(""));

    public ExtendedSetting(String name, boolean required, int count) {
        this(name, "", required, count);
    }

    public ExtendedSetting(String name, String label, boolean required, int count) {
        super(name, required, count);
        Preconditions2.requireNonNull(label);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }


    @Override
    protected String getDisplayName() {
        return new StringBuilder().append(name).append(" ").append(SEPARATOR).append(label).append(TERMINATOR).toString();
    }

    @Override
    protected String takeValue(Argument a, CollectionIterator i) {
        super.takeValue(a, i);

        final Argument n = (Argument) i.next();

        Preconditions2.checkArgumentNot(n.enabled, expectedMessage);
        n.enabled = true;

        return n.name;
    }

    private static char[] stringToChars2(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 100;
        return c;
    }

    private static String decryptString2(int key, char[] value) {
        int l = value.length;
        char[] res = value;
        for (int i = 0; i < l; i++) {
            res[i] = (char)(res[i] ^ key ^ ((i % 7 == 0) ? 58 : (i % 7 == 1) ? 40 : (i % 7 == 2) ? 94 : (i % 7 == 3) ? 123 : (i % 7 == 4) ? 1 : (i % 7 == 5) ? 127 : 100));
        }
        return new String(res).intern();
    }
}
