package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.event.EventHandler;

/**
 * <code>StatusEvent3</code> is a command without parameters, handled by a <code>StatusEvent3Handler</code>.
 */
public final class StatusEvent3 extends Command {

  private static final String NAME = decodeChars(toXorChars(""));


  public StatusEvent3(Session session) {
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
    ((StatusEvent3Handler) on).handleEvent(this);
  }

  private static char[] toXorChars(String what){
    char[] c = what.toCharArray();
    if(c.length < 2){
      c[0] = (char)(c[0]^72);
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
          k = 33;
          break;
        case 1:
          k = 123;
          break;
        case 2:
          k = 50;
          break;
        case 3:
          k = 48;
          break;
        default:
          k = 72;
          break;
      }
      what[i - 1] = (char)(j^k);
    }
    return (new String(what)).intern();
  }

}
