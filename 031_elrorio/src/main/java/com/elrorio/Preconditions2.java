package com.elrorio;

public class Preconditions2 {

  /**
   * Ensures an object reference is not {@code null}.
   *
   * @param reference an object reference
   * @throws NullPointerException if {@code reference} is {@code null}
   */
  public static void checkNotNull(Object reference, String message) {
    if (reference == null) {
      throw new NullPointerException(message);
    }
  }

  public static void checkNotNull(Object reference) {
    checkNotNull(reference, strings[4]);
  }

  public static void checkArgument(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static void checkArgumentFalse(boolean expression, String errorMessage) {
    if (expression) {
      throw new IllegalArgumentException(errorMessage);
    }
  }

  public static void checkGreater(long value, long target, String errorMessage) {
    checkArgument(value > target, errorMessage);
  }

  public static void checkGreaterOrEqual(long value, long target, String message) {
    checkArgument(value >= target, message);
  }

  public static void checkLess(long value, long target, String errorMessage) {
    checkArgument(value < target, errorMessage);
  }

  public static void checkLessOrEqual(long value, long target, String errorMessage) {
    checkArgument(value <= target, errorMessage);
  }

  public static void checkRange(long value, long min, long max, String message) {
    checkGreaterOrEqual(value, min, message);
    checkLessOrEqual(value, max, message);
  }

  public static void checkBetween(long value, long min, long max, String message) {
    checkGreater(value, min, message);
    checkLess(value, max, message);
  }

  public static void checkEqual(long actualValue, long expectedValue, String errorMessage) {
    checkArgument(actualValue == expectedValue, errorMessage);
  }

  public static void checkEquals(Object object, Object expectedObject, String errorMessage) {
    checkNotNull(object);
    checkNotNull(expectedObject);
    checkArgument(object.equals(expectedObject), errorMessage);
  }

  public static void checkBounds(byte[] b, int offset, int len) {
    checkRange(offset, 0, b.length, strings[2]);
    checkGreaterOrEqual(len, 0, strings[1]);
    checkLessOrEqual(offset + len, b.length, strings[3]);
  }

  public static void checkNotEmpty(String value) {
    checkNotNull(value);
    checkGreater(value.length(), 0, strings[0]);
  }

  public static void checkState(boolean expression, String errorMessage) {
    if (!expression) {
      throw new IllegalStateException(errorMessage);
    }
  }

  public static void checkPort(int port) {
    checkRange(port, 1, 65535, strings[5]);
  }

  public static void checkOneOf(Object value, Object[] items, String errorMessage) {
    for (Object item : items) {                
      if (item == null && value == null) {
        return;
      }
      if (value != null && value.equals(item)) {
        return;
      }
    }        
    throw new IllegalArgumentException(errorMessage);
  }

  private Preconditions2() { }


    private static final String[] strings = new String[] {
      decode(decodeChars("")),
      decode(decodeChars("")),
      decode(decodeChars("")),
      decode(decodeChars("")),
      decode(decodeChars("")),
      decode(decodeChars("")),
    };
  
  private static char[] decodeChars(String input) {
    char[] cs = input.toCharArray();
    if (cs.length < 2) {
      cs[0] = (char) (cs[0] ^ 50);
    }
    return cs;
  }

  private static String decode(char[] cs) {
    for (int i = 0, n = cs.length; i < n; i++) {
      char d;
      switch (i % 5) {
        case 0:
          d = 120;
          break;
        case 1:
          d = 69;
          break;
        case 2:
          d = 38;
          break;
        case 3:
          d = 86;
          break;
        default:
          d = 50;
          break;
      }
      cs[i] = (char) (cs[i] ^ d);
    }
    return new String(cs).intern();
  }  

}
