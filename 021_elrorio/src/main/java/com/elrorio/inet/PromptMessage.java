package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PromptMessage extends Message2 {

  public static final int TYPE_ID = 60;

  private final String promptText;
  private final String languageTag;


  public static PromptMessage readFrom(InputStream in) throws IOException
  {
    Assert.notNull(in);
    String promptText = new String(BytesIo.readBlock(in), strings[3]);
    String languageTag = new String(BytesIo.readBlock(in), strings[4]);
    return new PromptMessage(promptText, languageTag);
  }


  public PromptMessage(String promptText, String languageTag)
  {
    super(TYPE_ID);
    Assert.notNull(promptText);
    Assert.notNull(languageTag);
    this.promptText = promptText;
    this.languageTag = languageTag;
  }

  public String getPromt() {
    return promptText;
  }


  public String getLanguageTag() {
    return languageTag;
  }


  @Override
  public void writeTo(OutputStream out) throws IOException
  {
    super.writeTo(out);
    BytesIo.writeBlock(promptText.getBytes(strings[3]), out);
    BytesIo.writeBlock(languageTag.getBytes(strings[4]), out);
  }


  @Override
  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(strings[2]);
    buf.append(strings[1]).append(promptText);
    buf.append(strings[0]).append(languageTag).append("");
    return buf.toString();
  }

  private static final String[] strings = new String[]{
      xorDecode(toCharKey("")),
      xorDecode(toCharKey("")),
      xorDecode(toCharKey("")),
      xorDecode(toCharKey("")),
      xorDecode(toCharKey(""))};

  // Helpers that decode the obfuscated string constants.
  private static char[] toCharKey(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2)
     chars[0] ^= 0x4b;
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length;
    char[] chars2 = chars;
    for (int j = 0; (length = chars2.length) > j; ++j) {
      chars2[j] ^= (char) (j % 5 == 0 ? 48 : j % 5 == 1 ? 56 : j % 5 == 2 ? 51 : j % 5 == 3 ? 77 : 75);
    }
    return new String(chars2).intern();
  }
}
