package com.elrorio.util.keys;

import com.elrorio.util.Guard;
import com.elrorio.util.IndexedListIterator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameResolver {

    private final Map<Key2, String> values;

    public NameResolver(Key2... names) {
        this.values = new HashMap<>();

        for (Key2 key: names) {
            values.put(key, null);
        }
    }

    public NameResolver(Collection<Key2> names) {
        this(names.toArray(new Key2[names.size()]));
    }

    public void resolveAll(String[] values) {
        Guard.check(values);
        assign(values);
    }

    public Key2[] keys() {
        return values.keySet().toArray(new Key2[0]);
    }

    public String valueOf(Key2 key) {
        return values.get(key);
    }

    public boolean hasKey(Key2 key) {
        return valueOf(key) != null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Key2[] keys = keys();
        Arrays.sort(keys);
        for (int i=0; i<keys.length; i++) {
            if (i > 0) {
                sb.append(" ");
            }
            sb.append(keys[i]);
        }
        return sb.toString();
    }

    private void assign(String[] values) {
        IndexedListIterator<NamedFlag> flags = toFlags(values);
        for (Key2 key: this.values.keySet()) {
            String value = key.resolve(flags);
            this.values.put(key, value);
        }
    }

    private IndexedListIterator<NamedFlag> toFlags(String[] values) {
        List<NamedFlag> flags = new ArrayList<NamedFlag>();
        for (String toggle: values) {
            flags.add(new NamedFlag(toggle));
        }
        return new IndexedListIterator<NamedFlag>(flags);
    }

}
