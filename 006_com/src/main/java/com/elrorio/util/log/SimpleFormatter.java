package com.elrorio.util.log;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;
import com.elrorio.util.ThrowableUtil;

import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

@ApplicationMarker
public class SimpleFormatter extends Formatter {

  private static final String TEMPLATE;
  private static final String[] templates;

  // Unpacks the length-prefixed, masked format strings.
  static {
    String[] decoded = new String[2];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '6';
    int index = -1;

    while (true) {
      index++;
      decoded[count++] = decode(packed.substring(index, index + chunkLength));
      if ((index += chunkLength) < packedLength) {
        chunkLength = packed.charAt(index);
        continue;
      }
      break;
    }

    templates = decoded;

    TEMPLATE = templates[1];
  }

  // Removes the XOR mask from one embedded string.
  private static String decode(String masked) {
    char[] chars = masked.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 68;
          break;
        case 2:
          mask = 109;
          break;
        case 3:
          mask = 45;
          break;
        case 4:
          mask = 69;
          break;
        case 5:
          mask = 50;
          break;
        default:
          mask = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ (42 ^ mask));
    }
    return new String(chars).intern();
  }

  @Override
  public String format(LogRecord record) {
    int moving = LogTools.getState();
    String iVeInvitedYouToThisLittleBabyShow = String.format(
        templates[0],
        Calendar.getInstance(),
        record.getLevel().getLocalizedName(),
        formatMessage(record),
        (record.getThrown() != null)
            ? ThrowableUtil.toStackTraceString(record.getThrown())
            : ""
    );
    if (Parameters.getFlags() != null) {
      LogTools.setState(++moving);
    }
    return iVeInvitedYouToThisLittleBabyShow;
  }
}
