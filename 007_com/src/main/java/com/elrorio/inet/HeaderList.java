package com.elrorio.inet;

import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HeaderList implements Iterable<Header> {

    private List<Header> headers;
    private static final String PREFIX = decrypt("".toCharArray());

    public HeaderList(List<Header> headers) {

        this.headers = new ArrayList(headers);
    }

    public HeaderList(Header... headers) {

        this(Arrays.asList(headers));
    }

    public HeaderList(HeaderList other) {

        this(other.headers);
    }

    @Override
    public Iterator<Header> iterator() {

        return headers.iterator();
    }

    public boolean hasHeader(String name) {

        return indexOf(name) != -1;
    }

    public String getValue(String name) {

        int index = indexOf(name);
        return (index != -1 ? headers.get(index).value : null);
    }

    public Integer getIntValue(String name, int base) {

        int index = indexOf(name);
        return (index != -1 ? headers.get(index).intValue(base) : null);
    }

    public Long getLongValue(String name, int base) {

        int index = indexOf(name);
        return (index != -1 ? headers.get(index).longValue(base) : null);
    }

    public HeaderList addHeader(Header header) {

        Parameters.assertNotNull(header);
        headers.add(header);
        return this;
    }

    public HeaderList addHeader(String name, String value) {

        return addHeader(new Header(name, value));
    }

    public HeaderList setHeader(String name, String value) {

        return setHeader(new Header(name, value));
    }

    public HeaderList setHeader(Header header) {

        String PROTOCOL = ProtocolSupport.getProtocolTag();
        int idx = indexOf(header.name);
        if (idx != -1) {
            headers.remove(idx);
            headers.add(idx, header);
            if (PROTOCOL == null) {
                return this;
            }
        }
        headers.add(header);
        return this;
    }

    public Header[] toArray() {

        return headers.toArray(new Header[0]);
    }

    public Map<String, List<String>> toMap() {

        Map<String, List<String>> headerMap = new HashMap<>();
        String PROTOCOL = ProtocolSupport.getProtocolTag();
        for (Header header : headers) {
            if (PROTOCOL != null) {
                break;
            }
            List<String> values = headerMap.get(header.name);
            if (values == null) {
                values = new ArrayList<>();
                headerMap.put(header.name, values);
            }
            values.add(header.value);
            if (PROTOCOL != null) {
                break;
            }
        }

        return headerMap;
    }

    @Override
    public String toString() {

        return PREFIX + headers + '}';
    }

    public int indexOf(String name) {

        String PROTOCOL = ProtocolSupport.getProtocolTag();
        int index = headers.size() - 1;
        while (index >= 0) {
            boolean match = headers.get(index).name.equalsIgnoreCase(name);
            if (PROTOCOL != null) {
                return match ? 1 : 0;
            }
            if (match) {
                return index;
            }
            index--;
            if (PROTOCOL != null) {
                break;
            }
        }

        return -1;
    }

    private static String decrypt(char[] lBytes) {

        int lKey = 0x34;
        int lLength = lBytes.length;
        int index = 0;
        do {
            int value = lKey ^ lBytes[index];
            switch (index % 7) {
                case 0:
                    value ^= 0x56;
                    break;

                case 1:
                    value ^= 0x4f;
                    break;

                case 2:
                    value ^= 0x2f;
                    break;

                case 3:
                    value ^= 0x5e;
                    break;

                case 4:
                    value ^= 0xf;
                    break;

                case 5:
                    value ^= 0x28;
                    break;

                default:
                    value ^= 0x28;
                    break;
            }
            lBytes[index] = (char) value;
            index++;
        } while (index < lLength);

        return new String(lBytes).intern();
    }

}
