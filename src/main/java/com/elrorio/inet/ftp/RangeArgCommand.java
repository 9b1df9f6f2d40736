package com.elrorio.inet.ftp;

import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.command.FtpCommand;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * An FTP command with a text argument and an optional range given by a
 * minimum and a maximum, both non-negative long integer values.
 * 
 */
public final class RangeArgCommand extends FtpCommand  {

    private final String text;
    private final Long minimum;
    private final Long maximum;

    private static final String[] labels;
    
  /**
   * Constructs an FTP command with given text and given range.
   *
   * @param s the session of this command
   * @param text the text argument of this command
   * @param minimum the minimum of the range, or null
   * @param maximum the maximum of the range, or null
   */
  public RangeArgCommand(FtpSession s, String text, Long minimum, Long maximum) {
    super(s);
    Assert.isValidString(text);
    this.text = text;
    if (minimum != null) {
      Assert.inRangeInclusive(minimum, 0L, maximum, labels[3]);
    }
  
    if (maximum != null) {
      Assert.greaterOrEqual(maximum, 0L, labels[3]);
    }
  
    this.minimum = minimum;
    this.maximum = maximum;
  }

  /**
   * Returns the text of this argument.
   *
   * @return String; never null.
   */  
  public String getText() {
    return text;
  }
  
  /**
   * Returns the minimum of this command's range.
   *
   * @return Long; may be null.
   */  
  public Long getMinimum() {
    return minimum;
  }
  
  /**
   * Returns the maximum of this command's range.
   *
   * @return Long; may be null.
   */  
  public Long getMaximum() {
    return maximum;
  }
  
  @Override
  public String getName() {
    return labels[4];
  }
  
  @Override
  public String getParametersString() {
    return labels[1] + text + labels[0] + minimum + labels[2] + maximum;
  }
  
  @Override
  protected void accept(EventHandler h) {
    ((RangeArgCommandVisitor)h).visit(this);
  }

  static {
    labels = new String[]{ decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
  }

  /**
   * Prepares the characters of an encoded string constant.
   */
  private static final char[] decodeChars(String key) {
    char[] array = key.toCharArray();
    if (array.length<2) {
      array[0] = (char)(array[0] ^ 57);
    }
    return array;
  }
  
  /**
   * Decodes the characters of a string constant and returns the interned string.
   */
  
  private static final String decodeString(char[] bytes) {
    int length = bytes.length;
    char[] arg1 = bytes;
    for (int i = 0; length > i; ++i) {
      char[] arg2 = arg1;
      int a = i;
      char b = (char)arg1[i];
      switch (i % 5) {
      case 0: {
        b = (char)(b ^ 15);
        break;
      }
      case 1: {
        b = (char)(b ^ 105);
        break;
      }
      case 2: {
        b = (char)(b ^ 69);
        break;
      }
      case 3: {
        b = (char)(b ^ 2);
        break;
      }
      default: {
        b = (char)(b ^ 57);
      }
      }

      arg2[a] = b;
    }

    return new String(arg1).intern();
  }
}
