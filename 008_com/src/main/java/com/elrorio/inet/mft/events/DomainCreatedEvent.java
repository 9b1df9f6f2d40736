package com.elrorio.inet.mft.events;

import com.elrorio.inet.managedtransfer.Domain;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainCreatedEvent implements Event<DomainCreatedEvent.Handler> {

  private final Domain domain;
  private final boolean applicationStart;

  private final static String[] STRINGS = {decodeString(toXorChars("")),
      decodeString(toXorChars(""))};

  public DomainCreatedEvent(Domain domain, boolean applicationStart) {
    Assert.notNull(domain);
    this.domain = domain;
    this.applicationStart = applicationStart;
  }

  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  public Domain getDomain() {
    return domain;
  }

  public boolean isApplicationStart() {
    return applicationStart;
  }

  @Override
  public String toString() {
    return  STRINGS[1] + domain + STRINGS[0] + applicationStart + '}';
  }

  public interface Handler extends Event.EventHandler {
    void handle(DomainCreatedEvent event, EventContext context);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String str)  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^('i'^'_'));
    }
    return chars;
  }

  // Decodes the characters with a rotating XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch(i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ '\36');
        break;
        case 1: chars[i] = (char) (chars[i] ^ 'Y');
        break;
        case 2: chars[i] = (char) (chars[i] ^ '{');
        break;
        case 3: chars[i] = (char) (chars[i] ^ '<');
        break;
        default: chars[i] = (char) (chars[i] ^ '6');
      }
    }

    return new String(chars).intern();
  }

}
