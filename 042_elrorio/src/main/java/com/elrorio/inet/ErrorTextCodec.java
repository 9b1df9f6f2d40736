package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ErrorTextCodec implements DataCodec<Payload> {

  private static final String FORMAT;

  // decodes the format string
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 116;
          break;
        case 1:
          mask = 14;
          break;
        case 2:
          mask = 79;
          break;
        case 3:
          mask = 65;
          break;
        case 4:
          mask = 38;
          break;
        case 5:
          mask = 26;
          break;
        default:
          mask = 28;
          break;
      }
      chars[i] = (char) (chars[i] ^ (83 ^ mask));
      i++;
    } while (i < chars.length);
    FORMAT = new String(chars).intern();
  }

  @Override
  public Payload read(InputStream aInput) throws IOException {
    String text = StreamUtil.readLineText(StandardCharsets.UTF_8, aInput);
    return new ErrorValue(text);
  }

  @Override
  public void write(Payload aPayload, OutputStream aOutput) throws IOException {
    ErrorValue value = (ErrorValue) aPayload;
    String text = String.format(FORMAT, value.value);
    StreamUtil.writeTextLine(text, StandardCharsets.UTF_8, aOutput);
  }

}
