package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class SingleValueRequest
  implements Request<SingleValueRequestHandler>
{
  private final String name;

  public SingleValueRequest(String name)
  {
    Assert.notNull(name);
    this.name = name;
  }

  
  public boolean accept(SingleValueRequestHandler handler, EventContext eventContext) throws RequestException {
    handler.handle(this, eventContext);
    return true;
  }

  
  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return this.name;
  }


  @Override
  public String toString()
  {
    return prefix + this.name + '\'' + '}';
  }
  
  private final static String prefix = decryptString(xorChars(""));
  
  private static char[] xorChars(String s) {
   char[] c = s.toCharArray();
   if (c.length < 2) {
    c[0] = (char)(c[0] ^ 0x6);
   }
   
   return c;
  }

  // Undoes the rolling XOR mask applied to encoded string constants.
  private static String decryptString(char[] c) {
   int len = c.length;
   for (int i = 0; len > i; i++) {
    c[i] = (char)(c[i] ^ switch (i % 5) {
     case 0:
      yield '@';
     case 1:
      yield '>';
     case 2:
      yield 'Z';
     case 3:
      yield 'O';
     default:
      yield '\006';
    });
   }
   
   return (new String(c)).intern();
  }
}
