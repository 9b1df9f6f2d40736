package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class DropZoneDeletedEvent extends DomainEventBase implements Event<DropZoneDeletedEvent.Handler> {

  private final String zoneName;

  private final static String[] STRINGS = {decodeString(toXorChars("")),
      decodeString(toXorChars(""))};

  public static Resources getHelp() {
    return new Resources(STRINGS[1]);
  }

  public DropZoneDeletedEvent(String domainName, String zoneName) {
    super(domainName);
    Assert.notNull(zoneName);
    this.zoneName = zoneName;
  }

  public String getZoneName() {
    return zoneName;
  }

  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  @Override
  public String toString() {
    return STRINGS[0] + zoneName + '\'' +
        '}';
  }

  public interface Handler extends Event.EventHandler {
    void handle(DropZoneDeletedEvent event, EventContext context);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String str)  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0]^('i'^'z'));
    }
    return chars;
  }

  // Decodes the characters with a rotating XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch(i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ 'R');
        break;
        case 1: chars[i] = (char) (chars[i] ^ '!');
        break;
        case 2: chars[i] = (char) (chars[i] ^ '#');
        break;
        case 3: chars[i] = (char) (chars[i] ^ 'y');
        break;
        default: chars[i] = (char) (chars[i] ^ '\23');
      }
    }

    return new String(chars).intern();
  }

}
