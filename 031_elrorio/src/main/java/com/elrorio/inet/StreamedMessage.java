package com.elrorio.inet;

import java.io.InputStream;
import java.util.Arrays;

import com.elrorio.Visitor;

public class StreamedMessage extends AbstractMessage<MessageVisitor2> {

  public StreamedMessage(final String name, final String id, final RadixValue[] values, final InputStream stream) {
    super(id, name, values, stream);
  }

  @Override
  public void accept(MessageVisitor2 visitor, Visitor<MessageContext> context) {
    visitor.visit(this, context);
  }

  @Override
  public String toString() {
    return messageParts[2] + id + '\'' + messageParts[0] + name + '\'' + messageParts[3] + Arrays.toString(values) + messageParts[1] + stream + '}';
  }

  private static final String[] messageParts = {decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars(""))};

  // ===========================================================================
  /**
   * Encodes a string to an array of characters.
   *
   * @param  string A string.
   *
   * @return An array of characters.
   */

  private static char[] stringToChars(String string) {
    char[] chars = string.toCharArray();

    if (chars.length < 2) {
      chars[0] ^= 99;
    }

    return chars;
  }

  private static String decodeString(char[] chars) {
    int n = chars.length;

    for (int i = 0; n > i; ++i) {
      switch (i % 5) {
        case 0: {
          chars[i] ^= 104;

          break;
        }
        case 1: {
          chars[i] ^= 78;

          break;
        }
        case 2: {
          chars[i] ^= 60;

          break;
        }
        case 3: {
          chars[i] ^= 11;

          break;
        }
        default: {
          chars[i] ^= 99;
        }
      }
    }

    return (String.valueOf(chars).intern());
  }
}
