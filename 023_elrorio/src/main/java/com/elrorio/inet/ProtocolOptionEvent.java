/*
 * Command event carrying a required ContextualBuffer option. It reports a fixed name and a
 * parameter string built from a fixed prefix plus the formatted option. It is delivered to
 * QueryEventHandler instances through handleProtocolOption.
 */
package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ProtocolOptionEvent extends Command {
  public ProtocolOptionEvent(Session connection, ContextualBuffer option) {
    super(connection);
    // A null option is rejected here, so getOption and getParametersString can rely on a non-null
    // value.
    Assert.notNull(option);
    this.option = option;
  }

  public ContextualBuffer getOption() {
    return option;
  }


  @Override
  public String getName() {
    return strings[1];
  }

  @Override
  public String getParametersString() {
    return strings[0] + ParameterFormatter.format(option);
  }

  @Override
  protected void accept(EventHandler handler) {
    // The handler must be a QueryEventHandler; any other type throws ClassCastException.
    QueryEventHandler nhandler = (QueryEventHandler)handler;
    nhandler.handleProtocolOption(this);
  }


  private final ContextualBuffer option;
  private static final String strings[] = {
    decodeString(stringToChars("")), decodeString(stringToChars(""))
  };

  private static char[] stringToChars(String str)
  {
    char ary[] = str.toCharArray();
    if(ary.length < 2)
      ary[0] ^= 0x23;
    return ary;
  }

  // Decodes an XOR-masked string.
  private static String decodeString(char ary[])
  {
    int len = ary.length;
    for(int i = 0; i < (len = len); i++)
    {
      char c = ary[i];
      // The index modulo 5 selects the XOR constant for each char, so positions 0, 5 and 10 share
      // one constant.
      switch(i % 5)
      {
      case 0:
        ary[i] = (char)(c ^ 0x1c);
        break;

      case 1:
        ary[i] = (char)(c ^ 0x6c);
        break;

      case 2:
        ary[i] = (char)(c ^ 0x78);
        break;

      case 3:
        ary[i] = (char)(c ^ 0x62);
        break;

      default:
        ary[i] = (char)(c ^ 0x23);
        break;
      }
    }

    return (new String(ary)).intern();
  }

}
