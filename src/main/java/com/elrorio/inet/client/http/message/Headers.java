package com.elrorio.inet.client.http.message;

import com.elrorio.util.Checks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Headers implements Iterable<Header> {

    // Static Fields
    private static final String prefix;

    static {
        // Decodes the packed prefix used by toString.
        char[] s = "".toCharArray();
        int count = s.length;
        for (int i = 0; i < count; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 108;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 16;
                    break;
                case 4:
                    mask = 47;
                    break;
                case 5:
                    mask = 114;
                    break;
                default:
                    mask = 55;
                    break;
            }
            s[i] = (char) (s[i] ^ (92 ^ mask));
        }
        prefix = new String(s).intern();
    }

    // Fields
    private List<Header> headers;

    // Constructors
    public Headers(List<Header> l) {
        headers = new ArrayList<Header>(l);
    }

    public Headers(Header... headers) {
        this(Arrays.asList(headers));
    }

    public Headers(Headers headers) {
        this(headers.headers);
    }

    // Implemented Methods
    @Override
    public Iterator<Header> iterator() {
        return headers.iterator();
    }

    // Methods
    public boolean contains(String name) {
        return indexOf(name) != -1;
    }

    public String getValue(String name) {
        int i = indexOf(name);
        return (i != -1) ? headers.get(i).value : null;
    }

    public Integer getInt(String name, int radix) {
        int i = indexOf(name);
        return (i != -1) ? headers.get(i).parseInt(radix) : null;
    }

    public Long getLong(String name, int radix) {
        int i = indexOf(name);
        return (i != -1) ? headers.get(i).parseLong(radix) : null;
    }

    public void put(String name, String value) {
        set(new Header(name, value));
    }

    public void add(Header h) {
        Checks.notNull(h);
        headers.add(h);
    }

    public void set(Header h) {
        int i = indexOf(h.name);
        if (i != -1) {
            headers.remove(i);
            headers.add(i, h);
        }
        else {
            headers.add(h);
        }
    }

    public Header[] toArray() {
        return headers.toArray(new Header[0]);
    }

    public Map<String, List<String>> toMap() {
        Map<String, List<String>> m = new HashMap<String, List<String>>();
        for (Header h : headers) {
            List<String> list = m.get(h.name);
            if (list == null) {
                list = new ArrayList<String>();
                m.put(h.name, list);
            }
            list.add(h.value);
        }
        return m;
    }

    // Overridden Methods
    @Override
    public String toString() {
        return prefix + headers + '}';
    }

    // Utility Methods
    public int indexOf(String name) {
        for (int i = headers.size() - 1; i >= 0; --i) {
            if (headers.get(i).name.equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

}
