package com.elrorio.util;

/**
 * Класс, представляющий прошедшее время.
 */
public class ElapsedTime {

  private final static String[] strings;
  private static String[] flags;

  public static ElapsedTime fromMillis(long millis) {
    String[] flags = getStrings();
    ElapsedTime elapsedTime = new ElapsedTime(millis / MILLIS_PER_HOUR, millis % MILLIS_PER_HOUR / MILLIS_PER_MINUTE,
        (millis % MILLIS_PER_HOUR) % MILLIS_PER_MINUTE / MILLIS_PER_SECOND,
        (millis % MILLIS_PER_HOUR) % MILLIS_PER_MINUTE % MILLIS_PER_SECOND);
    if (flags == null) {
      Preconditions.setEnabled(Preconditions.isEnabled());
    }
    return elapsedTime;
  }

  private static final long MINUTES_PER_HOUR = 60;
  private static final long SECONDS_PER_MINUTE = 60;
  private static final long HOURS_PER_DAY = 24;
  private static final long MILLIS_PER_SECOND = 1000;
  private static final long MILLIS_PER_MINUTE = 60000;
  private static final long MILLIS_PER_HOUR = 3600000;
  /** Часы */
  public final long hours;
  /** Минуты */
  public final long minutes;
  /** Секунды */
  public final long seconds;
  /** Милисекунды */
  public final long millis;

  public ElapsedTime(long hours, long minutes, long seconds, long millis) {
    this.hours = hours;
    this.minutes = minutes;
    this.seconds = seconds;
    this.millis = millis;
  }

  @Override
  public String toString() {
    getStrings();
    String[] strings = ElapsedTime.strings;
    String s = new StringBuilder().append(strings[2]).
        append(hours).append(strings[0]).
        append(minutes).append(strings[1]).
        append(seconds).append(strings[3]).
        append(millis).append('}').toString();
    if (!Preconditions.isEnabled()) setStrings(new String[4]);
    return s;
  }


  static {
    String[] decoded = new String[4];
    int count = 0;
    String[] initialFlags = new String[5];
    String data = "";
    int dataLength = data.length();
    setStrings(initialFlags);
    char chunkLength = '\n';
    int pos = -1;
    int key = 18;
    boolean lastBlock = false;
    // Two encoded blocks; each is a run of chunks where every chunk after the first is preceded by its length
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
          case 0:
            mask = 5;
            break;
          case 1:
            mask = 118;
            break;
          case 2:
            mask = 111;
            break;
          case 3:
            mask = 21;
            break;
          case 4:
            mask = 98;
            break;
          case 5:
            mask = 9;
            break;
          default:
            mask = 75;
            break;
        }
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastBlock) {
        break;
      }
      data = "";
      dataLength = data.length();
      chunkLength = '\r';
      pos = -1;
      key = 114;
      lastBlock = true;
    }
    strings = decoded;
  }


  public static void setStrings(String[] newStrings) {
    ElapsedTime.flags = newStrings;
  }

  public static String[] getStrings() {
    return ElapsedTime.flags;
  }
}
