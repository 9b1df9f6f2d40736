package com.elrorio.inet.mft.transport.web.captcha;

public class ChallengeFormat {

  private static final String SEPARATOR = "";

  private static final String messagePrefix;

  // Decodes the encoded message prefix
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 17;
          break;
        case 1:
          mask = 47;
          break;
        case 2:
          mask = 113;
          break;
        case 3:
          mask = 37;
          break;
        case 4:
          mask = 100;
          break;
        case 5:
          mask = 65;
          break;
        default:
          mask = 81;
          break;
      }
      chars[i] = (char)(chars[i] ^ (123 ^ mask));
    }
    messagePrefix = new String(chars).intern();
  }

  public static String format(Challenge challenge) {
    return challenge.key + SEPARATOR + challenge.value;
  }

  public static Challenge parse(String value) throws ParseException {
    if (value == null) throw new NullPointerException();
    String[] split = value.split(SEPARATOR);
    if (split.length != 2) throw new ParseException(messagePrefix + value);
    return new Challenge(split[0], split[1]);
  }

  private ChallengeFormat() {
  }

  private static ParseException passThrough(ParseException x) {
    return x;
  }

  public static class ParseException extends Exception {

    private static final long serialVersionUID = -6671044004319751858L;
    private static int state;

    public ParseException(String message) {
      super(message);
    }

    static {
      if (ParseException.probeState() == 0) {
        ParseException.setState(65);
      }
    }

    public static void setState(int n) {
      state = n;
    }

    public static int getState() {
      return state;
    }

    public static int probeState() {
      return ParseException.getState() != 0 ? 0 : 54;
    }
  }
}
