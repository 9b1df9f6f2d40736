package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ConfigTextCodec implements DataCodec<Payload> {

  private static final String FORMAT;

  // decodes the format string
  static {
    char[] chars = "".toCharArray();
    int i = 0;
    do {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 97;
          break;
        case 1:
          mask = 111;
          break;
        case 2:
          mask = 80;
          break;
        case 3:
          mask = 89;
          break;
        case 4:
          mask = 32;
          break;
        case 5:
          mask = 116;
          break;
        default:
          mask = 87;
          break;
      }
      chars[i] = (char) (chars[i] ^ (78 ^ mask));
      i++;
    } while (i < chars.length);
    FORMAT = new String(chars).intern();
  }

  @Override
  public Payload read(InputStream aInput) throws IOException {
    String text = StreamUtil.readLineText(StandardCharsets.UTF_8, aInput);
    return new ConfigValue(text);
  }

  @Override
  public void write(Payload aPayload, OutputStream aOutput) throws IOException {
    ConfigValue configValue = (ConfigValue) aPayload;
    String text = String.format(FORMAT, configValue.value);
    StreamUtil.writeTextLine(text, StandardCharsets.UTF_8, aOutput);
  }

}
