package com.elrorio.inet;

import com.elrorio.Preconditions2;
import com.elrorio.Writer2;

public class NamedValueMessage extends HandledMessage<RequestHandler4>
{

  public final String name;

  public final String value;

  public NamedValueMessage(String name, String value)
  {
    Preconditions2.requireNonNull((Object) name);
    this.name = name;
    Preconditions2.requireNonNull((Object) value);
    this.value = value;
  }

  @Override
  public void handle(RequestHandler4 visitor, Writer2<Message2> responder)
  {
    visitor.handle(this, responder);
  }

  @Override
  public String toString()
  {
    return new StringBuilder().append(encodedStrings[0]).append(name).append('\'').append(encodedStrings[1])
        .append(value)
        .append('\'').append('}').toString();
  }

  private static final String[] encodedStrings = {decodeString(decodeChars("")),
      decodeString(decodeChars(""))};

  // XOR-decodes the obfuscated string literals
  private static String decodeString(char cArray[])
  {
    int i = cArray.length;
    int j = i;

    for (int c = 0; j > c; c++)
    {
      int key;
      switch (c % 5)
      {
        case 0:
          key = 33;
          break;
        case 1:
          key = 14;
          break;
        case 2:
          key = 7;
          break;
        case 3:
          key = 104;
          break;
        default:
          key = 70;
          break;
      }
      cArray[c] ^= key;
    }
    return new String(cArray).intern();
  }

  private static char[] decodeChars(String str)
  {
    char ac[] = str.toCharArray();

    if (ac.length < 2)
    {
      ac[0] ^= 0x46;
    }
    return ac;
  }
}
