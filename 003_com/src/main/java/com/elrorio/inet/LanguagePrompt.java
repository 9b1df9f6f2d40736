package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LanguagePrompt
    extends ProtocolMessage {

  public static final int TYPE = 60;

  public static LanguagePrompt readFrom(InputStream inputStream)
      throws IOException {
    Assert.notNull(inputStream);
    String prompt = new String(BytesIo.readBytes(inputStream), strings[0]);
    String languageTag = new String(BytesIo.readBytes(inputStream), strings[1]);
    return new LanguagePrompt(prompt, languageTag);
  }

  public LanguagePrompt(String prompt, String languageTag) {
    super(TYPE);

    Assert.notNull(prompt);
    Assert.notNull(languageTag);

    this.prompt = prompt;
    this.languageTag = languageTag;
  }

  public String getPromt() {
    return prompt;
  }

  public String getLanguageTag() {
    return languageTag;
  }

  @Override
  public void writeTo(OutputStream outputStream)
      throws IOException {
    super.writeTo(outputStream);

    BytesIo.writeBytes(prompt.getBytes(strings[0]), outputStream);
    BytesIo.writeBytes(languageTag.getBytes(strings[1]), outputStream);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(strings[3]);
    sb.append(strings[4]).append(prompt);
    sb.append(strings[2]).append(languageTag).append("");
    return sb.toString();
  }

  private final String prompt;
  private final String languageTag;
  private static final String []strings = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  private static char[] toChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) chars[0] = ((char) (chars[0] ^ 96));
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      char c = chars[i];
      switch (i % 5) {
        case 0:  c = (char) (c ^ 10); break;
        case 1:  c = (char) (c ^ 60); break;
        case 2:  c = (char) (c ^ 9); break;
        case 3:  c = (char) (c ^ 75); break;
        default:  c = (char) (c ^ 96); break;
      }
      chars[i] = c;
    }
    return new String(chars).intern();
  }
}
