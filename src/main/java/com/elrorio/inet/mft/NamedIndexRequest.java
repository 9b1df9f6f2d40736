package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class NamedIndexRequest
  implements Request<NamedIndexRequestHandler>
{
  private final String name;
  private final int index;
  private String label;

  private static final String[] strings = {
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars("")),
    decryptString(xorChars(""))
  };

  public NamedIndexRequest(String name, int index) {
    Assert.notNull(name);
    this.name = name;
    Assert.greaterOrEqual(index, 0L, strings[3]);
    this.index = index;
  }

  public boolean accept(NamedIndexRequestHandler handler, EventContext context)
    throws RequestException
  {
    return handler.handle(this, context);
  }

  public void onNotHandled()
    throws RequestException
  {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return this.name;
  }

  public int getIndex() {
    return this.index;
  }

  public String getLabel() {
    return this.label;
  }

  public void setLabel(String label) {
    Assert.notNull(label);
    this.label = label;
  }

  @Override
  public String toString()
  {
    return strings[1] + this.name + '\'' + strings[0] + this.index + strings[2] + this.label + '\'' + '}';
  }


  private static char[] xorChars(String s) {
    char[] c = s.toCharArray();
    if (c.length < 2) {
      c[0] ^= '\025';
    }
    return c;
  }

  // Undoes the rolling XOR mask applied to encoded string constants.
  private static String decryptString(char[] c) {
    int len = c.length;
    for (int i = 0; len > i; ++i) {
      c[i] ^= switch (i % 5) {
        case 0 -> '\022';
        case 1 -> 'x';
        case 2 -> 'F';
        case 3 -> '\r';
        default -> '\025';
      };
    }
    return new String(c).intern();
  }
}
