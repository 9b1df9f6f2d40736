package com.elrorio.inet.mft.events;

import com.elrorio.inet.managedtransfer.DropZoneDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class DropZoneUpdatedEvent extends DomainEventBase implements Event<DropZoneUpdatedEvent.Handler> {

  private final DropZoneDescriptor zoneDescriptor;
  private final boolean newZone;

  private final static String[] STRINGS = {decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars(""))};

  public static Resources getHelp() {
    return new Resources(STRINGS[3]);
  }

  public DropZoneUpdatedEvent(String domainName, DropZoneDescriptor zoneDescriptor, boolean newZone) {
    super(domainName);
    Assert.notNull(zoneDescriptor);
    this.zoneDescriptor = zoneDescriptor;
    this.newZone = newZone;
  }

  public DropZoneDescriptor getZoneDescriptor() {
    return zoneDescriptor;
  }

  public String getZoneName() {
    return zoneDescriptor.getZoneName();
  }

  public String getAccountName() {
    return zoneDescriptor.getAccountName();
  }

  public String getVirtualZoneDirectory() {
    return zoneDescriptor.getVirtualZoneDirectory();
  }

  public boolean isCreateDirectoryIfNotExists() {
    return zoneDescriptor.isCreateDirectoryIfNotExists();
  }

  public boolean isOverwriteFileIfExists() {
    return zoneDescriptor.isOverwriteFileIfExists();
  }

  public String getUrlBrandingName() {
    return zoneDescriptor.getUrlBrandingName();
  }

  public String getOwner() {
    return zoneDescriptor.getOwner();
  }

  public boolean isNewZone() {
    return newZone;
  }

  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  @Override
  public String toString() {
    return STRINGS[2] + zoneDescriptor +
        STRINGS[0] + newZone +
        STRINGS[1] + super.toString();
  }

  public interface Handler extends Event.EventHandler {
    void handle(DropZoneUpdatedEvent event, EventContext context);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String str)  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x3f);
    }
    return chars;
  }

  // Decodes the characters with a rotating XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch(i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ 'l');
        break;
        case 1: chars[i] = (char) (chars[i] ^ '2');
        break;
        case 2: chars[i] = (char) (chars[i] ^ ':');
        break;
        case 3: chars[i] = (char) (chars[i] ^ 'm');
        break;
        default: chars[i] = (char) (chars[i] ^ '?');
      }
    }

    return new String(chars).intern();
  }

}
