package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messaging.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * A message that carries a text string.
 */
public final class TextCommand extends Message
{
  private final String text;
  
  private static final String strings[] =
  {
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")) 
  };
  
  /**
   * Creates a new <code>TextCommand</code>.
   * 
   * @param connection - the connection handling this message.
   * @param text - the text carried by the message, must not be <code>null</code>.
   */
  public TextCommand(Session connection, String text)
  {
    super(connection);
    Assert.notNull(text);
    this.text = text;
  }

  public String getText()
  {
    return text;
  }

  @Override
  public String getName()
  {
    return strings[1];
  }

  @Override
  public String getParametersString()
  {
    return strings[0] + text;
  }

  @Override
  protected void accept(EventHandler visitor)
  {
    ((TextCommandVisitor)visitor).visit(this);
  }

  private static char[] prepareChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 114;
      }
      return chars;
  }
  
  private static String decryptString(char[] bytes) {
      for (int i = 0, n = bytes.length; i < n; i++) {
          int mask;
          switch (i % 5) {
              case 0:
                  mask = 108;
                  break;
              case 1:
                  mask = 114;
                  break;
              case 2:
                  mask = 46;
                  break;
              case 3:
                  mask = 11;
                  break;
              default:
                  mask = 114;
                  break;
          }
          bytes[i] = (char) (bytes[i] ^ mask);
      }
      return new String(bytes).intern();
  }
}
