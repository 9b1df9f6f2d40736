package com.elrorio.inet.as2.protocol;

import com.elrorio.util.Parameters;

public class NameValuePair
{
  public final String name;
  public final String value;

  private static final String[] strings;

  static
  {
    String[] decoded = new String[2];
    decodeAll("", '\u0012', 122, decoded, 0);
    strings = decoded;
  }

  // Splits a packed string into length-prefixed chunks and decodes each chunk into the target array.
  private static int decodeAll(String packed, int firstLength, int key, String[] target, int index)
  {
    int length = packed.length();
    int chunkLength = firstLength;
    int position = -1;
    while (true)
    {
      position++;
      target[index++] = decode(packed.substring(position, position + chunkLength).toCharArray(), key);
      if ((position += chunkLength) >= length)
      {
        return index;
      }
      chunkLength = packed.charAt(position);
    }
  }

  private static String decode(char[] chars, int key)
  {
    int i = 0;
    do
    {
      int mask;
      switch (i % 7)
      {
        case 0:
          mask = 46;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 50;
          break;
        case 3:
          mask = 51;
          break;
        case 4:
          mask = 94;
          break;
        case 5:
          mask = 7;
          break;
        default:
          mask = 97;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  public NameValuePair(String name, String value)
  {
    Parameters.assertNotNull(name);
    this.name = name;
    Parameters.assertNotNull(value);
    this.value = value;
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append(strings[1]);
    sb.append(name).append('\'');
    sb.append(strings[0]);
    sb.append('}');
    return sb.toString();
  }
}
