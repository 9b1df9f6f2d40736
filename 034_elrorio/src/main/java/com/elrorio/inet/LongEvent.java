package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * LongEvent containing an <code>long</code>  value.
 */
public final class LongEvent extends Message {

  private final long value;
  private static final String[] strings = {decodeChars(toXorChars("")), decodeChars(toXorChars("")), decodeChars(
      toXorChars(""))};

  /**
   * Creates a new instance of this class containing the specified content.
   *
   * @param session the session
   * @param value the value of the LongEvent
   */
  public LongEvent(Session session, long value) {
    super(session);
    this.value = value;
  }


  /**
   * Returns the value of the LongEvent.
   *
   * @return the value
   */
  public long getValue() {
    return value;
  }


  @Override
  public String getName() {
    return strings[2];
  }


  @Override
  public String getParametersString() {
    return strings[1] + timestamp + strings[0] + value;
  }


  @Override
  protected void accept(EventHandler on) {
    ((LongEventHandler) on).handleLong(this);
  }

  private static char[] toXorChars(String what){
    char[] c = what.toCharArray();
    if(c.length < 2){
      c[0] = (char)(c[0]^95);
    }
    return c;
  }

  private static String decodeChars(char[] what){
    int i = 0, $3 = what.length;
    while($3 > i){
      char j = what[i];
      int k = -1;
      switch(i++ % 5){
        case 0:
          k = 24;
          break;
        case 1:
          k = 97;
          break;
        case 2:
          k = 21;
          break;
        case 3:
          k = 49;
          break;
        default:
          k = 95;
          break;
      }
      what[i - 1] = (char)(j^k);
    }
    return (new String(what)).intern();
  }

}
