package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class CommentTextCodec implements DataCodec<Payload> {

  private static final String FORMAT;

  // decodes the format string
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 118;
          break;
        case 1:
          mask = 114;
          break;
        case 2:
          mask = 105;
          break;
        case 3:
          mask = 93;
          break;
        case 4:
          mask = 64;
          break;
        case 5:
          mask = 52;
          break;
        default:
          mask = 88;
          break;
      }
      chars[i] = (char) (chars[i] ^ (37 ^ mask));
      i++;
    } while (i < chars.length);
    FORMAT = new String(chars).intern();
  }

  @Override
  public Payload read(InputStream aInput) throws IOException {
    String text = StreamUtil.readLineText(StandardCharsets.UTF_8, aInput);
    return new CommentValue(text);
  }

  @Override
  public void write(Payload aPayload, OutputStream aOutput) throws IOException {
    CommentValue value = (CommentValue) aPayload;
    String text = value.value.isEmpty() ? "" : String.format(FORMAT, value.value);
    StreamUtil.writeTextLine(text, StandardCharsets.UTF_8, aOutput);
  }

}
