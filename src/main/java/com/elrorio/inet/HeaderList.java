package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HeaderList implements Iterable<RadixValue> {
    private List<RadixValue> items;
    private static final String prefix = decrypt(5, toXorChars(""));

    public HeaderList(List<RadixValue> items) {
        super();
        this.items = new ArrayList<RadixValue>(items);
    }

    public HeaderList(RadixValue... items) {
        this(Arrays.asList(items));
    }

    public HeaderList(HeaderList other) {
        this(other.items);
    }

    public Iterator<RadixValue> iterator() {
        return items.iterator();
    }

    public boolean contains(String name) {
        return indexOf(name) != -1;
    }

    public String getValue(String name) {
        int index = indexOf(name);
        return index == -1 ? null : items.get(index).digits;
    }

    public Integer getInteger(String name, int radix) {
        int index = indexOf(name);
        return index == -1 ? null : items.get(index).parseInteger(radix);
    }

    public Long getLong(String name, int radix) {
        int index = indexOf(name);
        return index == -1 ? null : items.get(index).parseLong(radix);
    }

    public void add(String name, String value) {
        put(new RadixValue(name, value));
    }

    public void add(RadixValue item) {
        Preconditions.requireNonNull(item);
        items.add(item);
    }

    public void put(RadixValue item) {
        int index = indexOf(item.name);
        if (index == -1)
            items.add(item);
        else {
            items.remove(index);
            items.add(index, item);
        }
    }

    public RadixValue[] toArray() {
        return items.toArray(new RadixValue[0]);
    }

    public Map<String, List<String>> toMap() {
        Map<String, List<String>> map =
            new HashMap<String, List<String>>();

        for (RadixValue header : items) {
            List<String> list = map.get(header.name);

            if (list == null)
                list = new ArrayList<String>();

            list.add(header.digits);

            map.put(header.name, list);
        }

        return map;
    }

    public String toString() {
        return prefix + items + '}';
    }

    public int indexOf(String name) {
        for (int x = items.size() - 1; x >= 0; x--)
            if (items.get(x).name.equalsIgnoreCase(name))
                return x;

        return -1;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();

        if (chars.length < 2)
            chars[0] ^= 0x70;
        return chars;
    }

    private static String decrypt(int s, char[] chars){
        int i = 0;

        for (int x = chars.length; x > i; i++)
            chars[i] ^= s ^
                (i % 7 == 0 ? 0x3a : i % 7 == 1 ? 0x5c : i % 7 == 2 ?
                0x2f : i % 7 == 3 ? 0xf : i % 7 == 4 ? 0x57 : i % 7 ==
                5 ? 0x35 : 0x70);

        return String.valueOf(chars).intern();
    }

}
