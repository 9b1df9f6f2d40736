package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

/**
 * <code>ControlEvent</code> is a command without parameters, handled by a <code>ResultEventHandler3</code>.
 */
public final class ControlEvent extends Command {

  private static final String NAME = decodeChars(toXorChars(""));

  /**
   * Creates a new instance of this class.
   *
   * @param session the session
   */
  public ControlEvent(Session session) {
    super(session);
  }

  @Override
  public String getName() {
    return NAME;
  }


  @Override
  public String getParametersString() {
    return "";
  }


  @Override
  protected void accept(EventHandler on) {
    ((ResultEventHandler3) on).handleResult(this);
  }

  private static char[] toXorChars(String what){
    char[] c = what.toCharArray();
    if(c.length < 2){
      c[0] = (char)(c[0]^79);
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
          k = 34;
          break;
        case 1:
          k = 41;
          break;
        case 2:
          k = 72;
          break;
        case 3:
          k = 31;
          break;
        default:
          k = 79;
          break;
      }
      what[i - 1] = (char)(j^k);
    }
    return (new String(what)).intern();
  }

}
