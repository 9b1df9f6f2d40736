package com.elrorio.util.console.prompt;

import com.elrorio.util.FtpEventListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class CandidateList implements Iterable<Candidate> {

    private final List<Candidate> candidates;

    private static final String tag;

    // Decodes the packed string constant.
    static {
        char[] chars = "".toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 65;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 73;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 22;
                    break;
                case 5:
                    mask = 99;
                    break;
                default:
                    mask = 119;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (28 ^ mask));
        }
        tag = new String(chars).intern();
    }

    /**
     * Construct a list of {@link Candidate}s.
     *
     * @param candidates to manage.
     */
    public CandidateList(List<Candidate> candidates) {
        FtpEventListener.requireNonNull(candidates);
        this.candidates = candidates;
    }

    /**
     * Construct a list of {@link Candidate}s.
     *
     * @param candidates to manage.
     */
    public CandidateList(Candidate... candidates) {
        this(Arrays.asList(candidates));
    }

    @Override
    public Iterator<Candidate> iterator() {
        return candidates.iterator();
    }

    /**
     * Returns a string representation of candidates contained within the list.
     *
     * @return The string representation of candidates.
     */
    @Override
    public String toString() {
        return tag + candidates + '}';
    }

}
