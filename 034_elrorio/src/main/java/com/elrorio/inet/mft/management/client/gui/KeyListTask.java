package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.StringResource;

final class KeyListTask extends ContextLongTask {

  private static final String title = unmask(toMaskedChars(""));

  public KeyListTask(EventContext eventContext) {
    super(eventContext, new StringResource(eventContext, title).toString(),
      new com.elrorio.inet.mft.management.LoadRecordsTask(eventContext));
  }

  public void execute() throws Throwable {
    start();
    assertSuccess();
  }

  // Reverses the XOR masking of the obfuscated string constants.
  private static String unmask(char[] maskedChars) {
    int maskedCharsLength = maskedChars.length;
    char[] plainTextChars = maskedChars;
    for (int i = 0; (maskedCharsLength = maskedChars.length) > i; i++) {
      char[] target;
      int mask;
      switch (i % 5) {
        case 0: {
          target = maskedChars;
          mask = 44;
          break;
        }
        case 1: {
          target = maskedChars;
          mask = 127;
          break;
        }
        case 2: {
          target = maskedChars;
          mask = 102;
          break;
        }
        case 3: {
          target = maskedChars;
          mask = 6;
          break;
        }
        default: {
          target = maskedChars;
          mask = 45;
          break;
        }
      }
      target[i] = (char) (plainTextChars[i] ^ mask);
    }
    return new String(plainTextChars).intern();
  }

  private static char[] toMaskedChars(String text) {
    char[] maskedChars = text.toCharArray();
    if (maskedChars.length < 2) {
      maskedChars[0] = (char) (maskedChars[0] ^ 45);
    }

    return maskedChars;
  }

}
