package com.elrorio.inet;

import com.elrorio.Preconditions;
import com.elrorio.util.Time;

import java.util.logging.Logger;

public class ConnectionFactory
  implements SessionFactory
{
  private static final PacketRegistry hasher = MessageRegistry2.apply(new PacketRegistry());
  private static final int DEFAULT_WINDOW = 1052;
  private static final int DEFAULT_CHUNK = ProtocolLengths.remainingLength(1052);
  private static final int MAX_WINDOW = 4096;
  private static final int MAX_BUFFER = 4194304;
  private static final int MIN_MATCH = 4;
  private static final int MIN_LENGTH = 4;
  private final int windowSize;
  private final int chunkSize;
  private final int bufferSize;
  private final int minMatch;
  private final int lookahead;
  private final int maxSize;
  public static boolean enabled;

  private static final String[] strings = {
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars("")),
    decode(toChars(""))
  };

  public static ConnectionFactory createDefault()
  {
    return new ConnectionFactory(1052, DEFAULT_CHUNK, 4096, 4, 4, 4194304);
  }

  public ConnectionFactory(int windowSize, int chunkSize, int bufferSize, int minMatch, int lookahead, int maxSize) {
    Preconditions.checkGreaterOrEqual(windowSize, 0L, strings[5]);
    this.windowSize = windowSize;
    Preconditions.checkRange(chunkSize, 0L, windowSize, strings[6]);
    this.chunkSize = chunkSize;
    Preconditions.checkGreaterOrEqual(bufferSize, 0L, strings[9]);
    this.bufferSize = bufferSize;
    Preconditions.checkGreaterOrEqual(minMatch, 0L, strings[7]);
    this.minMatch = minMatch;
    Preconditions.checkGreaterOrEqual(lookahead, 0L, strings[8]);
    this.lookahead = lookahead;
    Preconditions.checkGreaterOrEqual(maxSize, 0L, strings[4]);
    this.maxSize = maxSize;
  }

  @Override
  public QueuedConnection createSession(int channelId, Time time, Logger logger) {
    return new DatagramConnection2(hasher, this.windowSize, this.chunkSize, this.bufferSize, this.minMatch, channelId, this.lookahead, this.maxSize, time, logger);
  }

  @Override
  public String toString() {
    return new StringBuilder().append(strings[2]).append(this.windowSize)
      .append(strings[1]).append(this.chunkSize)
      .append(strings[3]).append(this.bufferSize)
      .append(strings[0]).append(this.maxSize)
      .append('}').toString();
  }

  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if ((chars.length < 2))
    {
      chars[0] ^= 'N';
    }
    return chars;
  }

  // Reverses the XOR mask applied to the string table entries.
  private static String decode(char[] chars)
  {
    int length = chars.length;
    for (int i = 0; length > i; i++)
    {
      chars[i] = (char)(chars[i] ^ (i % 5 == 0 ? 105 : i % 5 == 1 ? 107 : i % 5 == 2 ? 85 : i % 5 == 3 ? 103 : 'N'));
    }
    return new String(chars).intern();
  }
}
