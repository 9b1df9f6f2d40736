package com.elrorio.util.gui.tools;

import com.elrorio.util.ArgumentChecks;

import java.util.Comparator;

public class SortKey<T> {

    public final Integer priority;
    public final ComparatorGroup<T> comparators;

    private static final String[] texts;

    static {
        String[] parts = new String[2];
        parts[0] = decode("");
        parts[1] = decode("");
        texts = parts;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 93;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static <T> SortKey<T> create(int priority, Comparator<T> asc, Comparator<T> desc) {
        return new SortKey<T>(priority, DirectedComparator.ascending(asc), DirectedComparator.descending(desc));
    }

    public SortKey(Integer priority, ComparatorGroup<T> comparators) {
        ArgumentChecks.notNull(priority);
        this.priority = priority;
        ArgumentChecks.notNull(comparators);
        this.comparators = comparators;
    }

    public SortKey(Integer priority, DirectedComparator<T>... comparators) {
        this(priority, new ComparatorGroup<T>(comparators));
    }

    public void reset() {
        comparators.reset();
    }

    @Override
	public String toString() {
		return texts[1] + priority + texts[0] + comparators + '}';
	}

}
