package com.elrorio.inet;

import com.elrorio.util.io.BytesIo;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH BannerMessage implementation.
 */
public final class BannerMessage extends ProtocolMessage {

  public static final int messageType = 53;
  private final String message;
  private final String languageTag;

  private static final String[] strings = {
        //  0
        decode(toChars("")),
        //  1
        decode(toChars("")),
        //  2
        decode(toChars("")),
        //  3
        decode(toChars("")),
        //  4
        decode(toChars(""))
  };

  public static BannerMessage readFrom(InputStream in) throws IOException {
    Assert.notNull(in);
    String msg = new String(BytesIo.readBytes(in), strings[4]);
    String lang = new String(BytesIo.readBytes(in), strings[3]);

    return new BannerMessage(msg, lang);
  }

  public BannerMessage(String message, String languageTag) {
    super(53);

    Assert.notNull(message);
    Assert.notNull(languageTag);

    this.message = message;
    this.languageTag = languageTag;
  }

  /**
   * Returns message String.
   *
   * @return message String.
   */
  public String getMessage()    { return message;     }

  /**
   * Returns message language String.
   *
   * @return message language String.
   */
  public String getLanguageTag(){ return languageTag; }

  @Override
  public void writeTo(OutputStream out) throws IOException {
    super.writeTo(out);
    BytesIo.writeBytes(message.getBytes(strings[4]), out);
    BytesIo.writeBytes(languageTag.getBytes(strings[3]), out);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(strings[0]);
    sb.append(strings[1]).append(message);
    sb.append(strings[2]).append(languageTag).append("");
    return sb.toString();
  }

    private static char[] toChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 'k';
        return chars;
    }

    private static String decode(char chars[]) {
        int charsLength = chars.length;
        for (int i = 0; i < charsLength; i++) {
            switch (i % 5) {
                case 0: // '\0'
                    char c0 = chars[i];
                    chars[i] = (char) (c0 ^ 3);
                    break;

                case 1: // '\001'
                    char c1 = chars[i];
                    chars[i] = (char) (c1 ^ 0x13);
                    break;

                case 2: // '\002'
                    char c2 = chars[i];
                    chars[i] = (char) (c2 ^ 0x2e);
                    break;

                case 3: // '\003'
                    char c3 = chars[i];
                    chars[i] = (char) (c3 ^ 0x59);
                    break;

                default:
                    char c4 = chars[i];
                    chars[i] = (char) (c4 ^ 0x6b);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
