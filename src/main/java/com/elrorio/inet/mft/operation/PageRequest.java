package com.elrorio.inet.mft.operation;

import com.elrorio.util.Parameters;
import com.elrorio.util.ThreadSafe;

import java.util.Comparator;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

@ThreadSafe
public class PageRequest<T> {

    public final int recordIndex;
    public final int count;
    public final SearchQuery searchQuery;
    public final Sorting sorting;

    private Supplier<Predicate<T>> queryFilter;
    private Supplier<Comparator<T>> queryComparator;

    private static final String[] texts;

    static {
        String[] decoded = new String[4];
        int index = unpack("", 25, 109, decoded, 0);
        unpack("", 14, 21, decoded, index);
        texts = decoded;
    }

    // Decodes length-prefixed XOR-masked segments of the packed text into target, starting at index.
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int[] mask = {75, 33, 51, 117, 25, 112, 70};
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    public static <T> PageRequest<T> allRecords() {
        return new PageRequest<>(0, Integer.MAX_VALUE, null, null);
    }

    public PageRequest(int recordIndex, int count, SearchQuery searchQuery, Sorting sorting) {
        this.recordIndex = recordIndex;
        this.count = count;
        this.searchQuery = searchQuery;
        this.sorting = sorting;
    }

    public void setQueryFilter(Supplier<Predicate<T>> queryFilter) {
        this.queryFilter = queryFilter;
    }

    public Predicate<T> searchQueryFilter() {
        return Optional.ofNullable(queryFilter)
                .map(Supplier::get)
                .orElse(t -> true);
    }

    public void setQueryComparator(Supplier<Comparator<T>> queryComparator) {
        this.queryComparator = queryComparator;
    }

    public Comparator<T> searchQueryComparator() {
        return Optional.ofNullable(queryComparator)
                .map(Supplier::get)
                .orElse((o, other) -> 0);
    }

    public PageRequest withoutSearching() {
        return new PageRequest<>(recordIndex, count, null, sorting);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageRequest request = (PageRequest) o;

        if (recordIndex != request.recordIndex) return false;
        if (count != request.count) return false;
        if (searchQuery != null ? !searchQuery.equals(request.searchQuery) : request.searchQuery != null)
            return false;
        return sorting != null ? sorting.equals(request.sorting) : request.sorting == null;
    }

    @Override
    public int hashCode() {
        int result = recordIndex;
        String[] flags = SearchQuery.getFlags();
        result = 31 * result + count;
        result = 31 * result + (searchQuery != null ? searchQuery.hashCode() : 0);
        result = 31 * result + (sorting != null ? sorting.hashCode() : 0);
        if (flags != null) {
            Parameters.setFlags(new int[4]);
        }
        return result;
    }

    @Override
    public String toString() {
        return texts[0] + recordIndex +
                texts[3] + count +
                texts[2] + searchQuery +
                texts[1] + sorting +
                '}';
    }
}
