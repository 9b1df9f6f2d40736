package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.EventHandler;

public final class ByteRangeEvent extends ReplyMessage {
  public static final int KIND_ONE = 1;
  public static final int KIND_TWO = 2;
  public static final int KIND_THREE = 3;
  public static final int KIND_FOUR = 4;
  private final long position;
  private final long length;
  private final byte[] data;
  private final byte[] digest;
  private static final String[] strings;

  public ByteRangeEvent(Session connection, long position, long length, byte[] data, byte[] digest) {
    super(connection);
    this.position = position;
    Assert.greaterOrEqual(length, 0L, strings[5]);
    this.length = length;
    Assert.notNull(data);
    this.data = data;
    Assert.notNull(digest);
    this.digest = digest;
  }

  public ByteRangeEvent(Session connection, long position, long length, String data, String digest) {
    this(connection, position, length, StringTools.encode(data, strings[1]), StringTools.encode(digest, strings[1]));
  }

  public long getPosition() {
    return (position);
  }

  public long getLength() {
    return (length);
  }

  public byte[] getData() {
    return (data);
  }

  public byte[] getDigest() {
    return (digest);
  }

  @Override
  public String getName() {
    return (strings[0]);
  }

  @Override
  public String getParametersString() {
    StringBuffer strBuff = new StringBuffer();
    strBuff.append(strings[2]).append(transactionId);
    strBuff.append(strings[3]).append(position);
    strBuff.append(strings[4]).append(length);
    return (strBuff.toString());
  }

  @Override
  protected void accept(EventHandler handler) {
    ((ByteRangeListener) handler).onByteRange(this);
  }
  static {
    strings = new String[] { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };
  }
  private static char[] toXorChars(String str) {
    char[] charArray = str.toCharArray();
    if (charArray.length < 2)
      charArray[0] = (char) (charArray[0] ^ 36);
    return charArray;
  }
  private static String fromXorChars(char[] xorChars) {
    int length = xorChars.length;
    char[] encodedChars = xorChars;
    for (int index = 0; length > index; index++) {
      char encodedChar = encodedChars[index];
      switch (index % 5) {
      case 0:
        encodedChar ^= 98;
        break;
      case 1:
        encodedChar ^= 39;
        break;
      case 2:
        encodedChar ^= 8;
        break;
      case 3:
        encodedChar ^= 24;
        break;
      default:
        encodedChar ^= 36;
      }
      encodedChars[index] = encodedChar;
    }
    return (new String(encodedChars).intern());
  }
}
