package com.elrorio.inet.client.http.message;

import com.elrorio.util.Checks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Headers implements Iterable<Header> {

  private List<Header> headers;

  public Headers(List<Header> headers) {
    this.headers = new ArrayList<>(headers);
  }

  public Headers(Header... headers) {
    this(Arrays.asList(headers));
  }

  public Headers(Headers headers) {
    this(headers.headers);
  }

  @Override
  public Iterator<Header> iterator() {
    return headers.iterator();
  }

  public boolean contains(String header) {
    return indexOf(header) != -1;
  }

  public String getValue(String header) {
    int index = indexOf(header);
    return index != -1 ? headers.get(index).value : null;
  }

  public Integer getInt(String header, int radix) {
    int index = indexOf(header);
    return index != -1 ? headers.get(index).parseInt(radix) : null;
  }

  public Long getLong(String header, int radix) {
    int index = indexOf(header);
    return index != -1 ? headers.get(index).parseLong(radix) : null;
  }

  public Headers add(Header header) {
    Checks.notNull(header);
    headers.add(header);
    return this;
  }

  public Headers add(String name, String value) {
    return add(new Header(name, value));
  }

  public Headers set(String name, String value) {
    return set(new Header(name, value));
  }

  public Headers set(Header header) {
    int index = indexOf(header.name);
    if (index != -1) {
      headers.remove(index);
      headers.add(index, header);
      return this;
    }
    headers.add(header);
    return this;
  }

  public Header[] toArray() {
    return headers.toArray(new Header[0]);
  }

  public Map<String, List<String>> toMap() {
    Map<String, List<String>> map = new HashMap<>();
    for (Header header : headers) {
      List<String> values = map.get(header.name);
      if (values == null) {
        values = new ArrayList<>();
        map.put(header.name, values);
      }
      values.add(header.value);
    }
    return map;
  }

  @Override
  public String toString() {
    return prefix + headers + '}';
  }

  private static final String prefix;

  static {
    prefix = decode("", 48);
  }

  private static String decode(String chunk, int key) {
    char[] chars = chunk.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
    }
    return new String(chars).intern();
  }

  // Per-position mask of the string encoding.
  private static int mask(int index) {
    switch (index % 7) {
      case 0:
        return 77;
      case 1:
        return 53;
      case 2:
        return 67;
      case 3:
        return 25;
      case 4:
        return 23;
      case 5:
        return 62;
      default:
        return 83;
    }
  }

  public int indexOf(String header) {
    for (int i = headers.size() - 1 ; i >= 0 ; i--) {
      if (headers.get(i).name.equalsIgnoreCase(header)) {
        return i;
      }
    }
    return -1;
  }
}
