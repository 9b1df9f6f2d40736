package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class DomainDescriptionChangedEvent implements Event<DomainDescriptionChangedEvent.Handler> {

  private final String domainName;
  private final String description;

  private final static String[] STRINGS = {decodeString(toXorChars("")),
      decodeString(toXorChars(""))};

  public DomainDescriptionChangedEvent(String domainName, String description) {
    Assert.notNull(domainName);
    this.domainName = domainName;
    Assert.notNull(description);
    this.description = description;
  }

  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  public String getDomainName() {
    return domainName;
  }

  public String getDescription() {
    return description;
  }

  @Override
  public String toString() {
    return STRINGS[0] + domainName + '\'' +
        STRINGS[1] + description + '\'' + '}';
  }

  public interface Handler extends Event.EventHandler {
    void handle(DomainDescriptionChangedEvent event, EventContext context);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String str)  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^('c'^'$'));
    }
    return chars;
  }

  // Decodes the characters with a rotating XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch(i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ '!');
        break;
        case 1: chars[i] = (char) (chars[i] ^ 'n');
        break;
        case 2: chars[i] = (char) (chars[i] ^ '\r');
        break;
        case 3: chars[i] = (char) (chars[i] ^ 'U');
        break;
        default: chars[i] = (char) (chars[i] ^ 'G');
      }
    }

    return new String(chars).intern();
  }

}
