package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ArgMessage extends Command {

  private final String value;

  private static final String[] strings = {decode(toChars("")),
                                           decode(toChars(""))};

  public ArgMessage(final ConnectionContext context, final String value) {
    super(context);

    Assert.notNull(value);

    this.value = value;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String getName() {
    return strings[1];
  }

  @Override
  public String getParametersString() {
    return strings[0] + value;
  }

  @Override
  protected void accept(final EventHandler eventHandler) {
    ((ArgMessageHandler)eventHandler).handle(this);
  }

  private static char[] toChars(final String s) {
      char[] chars = s.toCharArray();
      
      if (chars.length < 2) {
        chars[0] = (char) (chars[0] ^ 46);
      }
      
      return chars;
    }

  private static String decode(final char[] strings) {
    for (int i = 0, stringsLength = strings.length; i < stringsLength; i++) {
      strings[i] = (char) (strings[i] ^ (((i % 5) == 0) ? 100:((i % 5) == 1) ? 73:((i % 5) == 2) ? 114:((i % 5) == 3) ? 19:46));
    }
    
    return new String(strings).intern();
  }

}
