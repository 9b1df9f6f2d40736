package com.elrorio.util.prompt;

import com.elrorio.util.Preconditions;

@SuppressWarnings({"unchecked"})
public class Token {

    public final String text;
    public boolean matched;

    public Token(String text) {
        Preconditions.checkNotNull(text);

        this.text = text;
        matched = false;
    }

    @Override
    public String toString() {
        return labels[1] + text + '\'' + labels[0] +
            matched + '}';
    }

    private static final String[] labels;

    static {
        labels = decodeLabels();
    }

    // XOR-decodes the label table.
    private static String[] decodeLabels() {
        String[] decodedLabels = new String[2];

        String text = "";
        String[] holder = decodedLabels;
        int index = 0;
        int action = -1;

        while (true) {
            int nextAction = action;
            char[] chars = text.toCharArray();
            int charCount = chars.length;

            for (int j = 0; (charCount = charCount) > j; j++) {
                int xorKey;
                switch (j % 5) {
                    case 0:  xorKey = 76; break;
                    case 1:  xorKey = 113; break;
                    case 2:  xorKey = 36; break;
                    case 3:  xorKey = 31; break;
                    default: xorKey = 52; break;
                }

                chars[j] = (char)(chars[j] ^ xorKey);
            }

            String decoded = new String(chars).intern();
            int nextCount = charCount;

            switch (nextAction) {
                case 0: {
                    holder[index] = decoded;

                    break;
                }

                default: {
                    holder[index] = decoded;
                    holder = decodedLabels;
                    index = 1;
                    text = "";
                    action = 0;

                    continue;
                }
            }

            break;
        }

        return decodedLabels;
    }
}
