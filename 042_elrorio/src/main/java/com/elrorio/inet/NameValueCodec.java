package com.elrorio.inet;

import java.io.IOException;
import java.util.Scanner;

public class NameValueCodec implements TextFormat {

  private static final String FORMAT;

  // decodes the format string
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 15;
          break;
        case 1:
          mask = 86;
          break;
        case 2:
          mask = 58;
          break;
        case 3:
          mask = 1;
          break;
        case 4:
          mask = 117;
          break;
        case 5:
          mask = 65;
          break;
        default:
          mask = 91;
          break;
      }
      chars[i] = (char) (chars[i] ^ (55 ^ mask));
      i++;
    } while (i < chars.length);
    FORMAT = new String(chars).intern();
  }

  @Override
  public Payload parse(String aText) throws IOException {
    try {
      Scanner s = new Scanner(aText).useDelimiter(" ");
      String name = s.next();
      String value = s.skip(" ").nextLine();
      return new NameValue(name, value);
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  @Override
  public String format(Payload aPayload) throws IOException {
    NameValue nameValue = (NameValue) aPayload;
    return String.format(FORMAT, nameValue.name, nameValue.value);
  }

}
