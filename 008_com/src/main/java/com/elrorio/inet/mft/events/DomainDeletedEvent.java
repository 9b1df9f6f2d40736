package com.elrorio.inet.mft.events;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainDeletedEvent implements Event<DomainDeletedEvent.Handler> {

  private final Domain domain;

  private final static String PREFIX = decodeString(toXorChars(""));

  public DomainDeletedEvent(Domain domain) {
    Assert.notNull(domain);
    this.domain = domain;
  }

  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  public Domain getDomain() {
    return domain;
  }

  @Override
  public String toString() {
    return  PREFIX + domain + '}';
  }

  public interface Handler extends Event.EventHandler {
    void handle(DomainDeletedEvent event, EventContext context);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String str)  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^('e'^'l'));
    }
    return chars;
  }

  // Decodes the characters with a rotating XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch(i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ '1');
        break;
        case 1: chars[i] = (char) (chars[i] ^ '0');
        break;
        case 2: chars[i] = (char) (chars[i] ^ 'Q');
        break;
        case 3: chars[i] = (char) (chars[i] ^ 'Z');
        break;
        default: chars[i] = (char) (chars[i] ^ '\t');
      }
    }

    return new String(chars).intern();
  }

}
