package com.elrorio.inet.mft.subsystems.tagging;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Represents a set of unique tags attached to a file.
 */
public final class TagSet  {
    private final Set<String> tags;

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    /**
     * @param tags the set of tags assigned to the file.
     */
    public TagSet(String ... tags) {
        this.tags = new HashSet<String>();
        Collections.addAll(this.tags, tags);
    }

    /**
     * Returns set of assigned tags as immutable collection.
     * @return the set of tags.
     */
    public Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TagSet tagSet = (TagSet) o;

        return tags.equals(tagSet.tags);

    }

    public int hashCode() {
        return tags.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[1]);
        sb.append(STRINGS[0]).append(tags);
        sb.append('}');
        return sb.toString();
    }

    private static char[] toChars(String source) {
        char[] result = source.toCharArray();
        if (result.length < 2) {
            result[0] ^= 'y';
        }
        return result;
    }

    private static String decode(char[] buffer) {
        int[] keys = {74, 100, 28, 39, 121};
        for (int i = 0; i < buffer.length; ++i) {
            buffer[i] = (char) (buffer[i] ^ keys[i % 5]);
        }
        return new String(buffer).intern();
    }

}
