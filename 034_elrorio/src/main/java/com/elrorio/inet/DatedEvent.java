package com.elrorio.inet;

import com.elrorio.inet.stream.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DatedEvent extends Command{
 
  public static final String FORMAT_WHOLE_SECONDS;

    public static final String FORMAT_MILLIS;
  
  private final String text;
  
  private final Date date;

  private static final String[] decoded;

    static {
        String[] strings = new String[3];
        FORMAT_MILLIS = decode(toChars(""));
        FORMAT_WHOLE_SECONDS = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        decoded = strings;
    }
  
  public DatedEvent(Session session, String text, Date date) {
    super(session);
    Assert.isValidString(text);
    this.text = text;
    this.date = date;
  }

  public String getText() {
    return text;
  }

  public Date getDate() {
    return date;
  }
  
  public String formatDate(){
    if(date == null){
      return null;
    }
    SimpleDateFormat formatter;
    if(date.getTime()%1000 == 0){
      formatter = new SimpleDateFormat(FORMAT_WHOLE_SECONDS);
    }else{
      formatter = new SimpleDateFormat(FORMAT_MILLIS);
    }
    return formatter.format(date);
  }

  @Override
  public String getName() {
    return decoded[2];
  }

  @Override
  public String getParametersString() {
    return decoded[1] + text + decoded[0] + date;
  }
  
  @Override
  protected void accept(EventHandler handler){
    ((DatedEventHandler)handler).onRequest(this);
  }

  /**
   * First step of reversing the XOR obfuscation of a string constant.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2) {
      cs[0] ^= 0x2d;
    }
    return cs;
  }

  /**
   * Reverses the XOR obfuscation of a string constant.
   */
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 32;
          break;
        case 1:
          key = 38;
          break;
        case 2:
          key = 29;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 45;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs).intern();
  }
}
