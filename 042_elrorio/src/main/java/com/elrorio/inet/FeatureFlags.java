package com.elrorio.inet;

public class FeatureFlags {

    public static FeatureFlags fromOptions(Options options) {
        return new FeatureFlags(
                options.first != null,
                (options.secondA != null) || (options.secondB != null),
                options.third != null,
                (options.fourthA != null) || (options.fourthB != null),
                !options.fifth.isEmpty());
    }

    public final boolean hasFirst;
    public final boolean hasSecond;
    public final boolean hasThird;
    public final boolean hasFourth;
    public final boolean hasFifth;

    public FeatureFlags(boolean hasFirst, boolean hasSecond, boolean hasThird, boolean hasFourth, boolean hasFifth) {
        this.hasFirst = hasFirst;
        this.hasSecond = hasSecond;
        this.hasThird = hasThird;
        this.hasFourth = hasFourth;
        this.hasFifth = hasFifth;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(labels[1]).append(hasFirst);
        sb.append(labels[2]).append(hasSecond);
        sb.append(labels[4]).append(hasThird);
        sb.append(labels[3]).append(hasFourth);
        sb.append(labels[0]).append(hasFifth);
        sb.append('}');
        return sb.toString();
    }

    private static final String[] labels;

    // Decodes the string table used by toString: each source holds chunks, every chunk
    // after the first is preceded by its length character.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String[] sources = {"", ""};
        int[] firstChunkLengths = {'\u001c', '*'};
        int[] keys = {122, 31};
        for (int source = 0; source < sources.length; source++) {
            String encoded = sources[source];
            int length = encoded.length();
            int chunkLength = firstChunkLengths[source];
            int key = keys[source];
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 11;
                            break;
                        case 1:
                            mask = 17;
                            break;
                        case 2:
                            mask = 27;
                            break;
                        case 3:
                            mask = 90;
                            break;
                        case 4:
                            mask = 22;
                            break;
                        case 5:
                            mask = 116;
                            break;
                        default:
                            mask = 17;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
        }
        labels = decoded;
    }
}
