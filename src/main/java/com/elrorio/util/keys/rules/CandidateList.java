package com.elrorio.util.keys.rules;

import com.elrorio.util.Guard;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CandidateList implements Iterable<Candidate> {

    private static final String label;

    // Decodes the packed label.
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 47;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 2;
                    break;
                case 5:
                    mask = 25;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (70 ^ mask));
        }
        label = new String(chars).intern();
    }

    private final List<Candidate> items;

    public CandidateList(List<Candidate> items) {
        Guard.check(items);
        this.items = items;
    }

    public CandidateList(Candidate... items) {
        this(Arrays.asList(items));
    }

    @Override
    public Iterator<Candidate> iterator() {
        return items.iterator();
    }

    @Override
    public String toString() {
        return label + items + '}';
    }

}
