package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messaging.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

/**
 * A message that carries a text string.
 * <p/>
 * The difference to {@link TextCommand} is that the text is checked
 * with <code>Assert.isValidString</code> when the message is created.
 * <p/>
 * This is an immutable class.
 */
public final class ValidatedTextCommand extends Message
{
  private final String text;
  
  private static final String strings[] =
  {
    decryptString(prepareChars("")), 
    decryptString(prepareChars("")) 
  };

  /**
   * Creates a new <code>ValidatedTextCommand</code>.
   * 
   * @param connection the connection handling this message.
   * @param text the text carried by the message.
   */
  public ValidatedTextCommand(Session connection, String text)
  {
    super(connection);
    Assert.isValidString(text);
    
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
    ((ValidatedTextCommandVisitor)visitor).visit(this);
  }

  private static char[] prepareChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
          chars[0] ^= 60;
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
                  mask = 117;
                  break;
              case 2:
                  mask = 69;
                  break;
              case 3:
                  mask = 26;
                  break;
              default:
                  mask = 60;
                  break;
          }
          bytes[i] = (char) (bytes[i] ^ mask);
      }
      return new String(bytes).intern();
  }
}
