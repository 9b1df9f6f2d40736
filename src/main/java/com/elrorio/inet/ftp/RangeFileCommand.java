package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * Command carrying a path together with optional start and end range values.
 */
public final class RangeFileCommand extends Command {

  private final String path;
  private final Long start, end;

  /**
   * Constructs a RangeFileCommand event.
   * 
   * @param context
   * @param path The path.
   * @param start The starting point in the range, may be null.
   * @param end The end point in the range, may be null.
   */
  public RangeFileCommand(ConnectionContext context, String path, Long start, Long end) {
    super(context);
    Assert.isValidString(path);
    this.path = path;
    if (start != null) {
      Assert.inRangeInclusive(start, 0L, end, strings[4]);
    }
    if (end != null) {
      Assert.greaterOrEqual(end, (long) 0, strings[4]);
    }
    this.start = start;
    this.end = end;
  }

  /**
   * Returns the path of the file contained within the RangeFileCommand event.
   * 
   * @return File path as a String.
   */
  public String getPath() {
    return path;
  }

  /**
   * Returns the start point contained within the RangeFileCommand event.
   * 
   * @return Start point as a Long.
   */
  public Long getStart() {
    return start;
  }

  /**
   * Returns the end point contained within the RangeFileCommand event.
   * 
   * @return End point as a Long.
   */
  public Long getEnd() {
    return end;
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[3] + path + strings[1] + start + strings[2] + end;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((RangeFileHandler) eventHandler).handleRangeFile(this);
  }

  private static final String[] strings = {
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars(""))
  };

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    // single-character strings carry an extra mask
    if (chars.length < 2) {
      chars[0] ^= 0x1e;
    }
    return chars;
  }

  // XOR with a repeating five-value key
  private static String decodeString(char[] encoded) {
    for (int i = 0; i < encoded.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 46;
          break;
        case 1:
          key = 17;
          break;
        case 2:
          key = 121;
          break;
        case 3:
          key = 65;
          break;
        default:
          key = 30;
          break;
      }
      encoded[i] = (char) (encoded[i] ^ key);
    }
    return new String(encoded).intern();
  }

}
