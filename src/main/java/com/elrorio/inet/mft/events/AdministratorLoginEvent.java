package com.elrorio.inet.mft.events;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

public class AdministratorLoginEvent extends DomainEventBase implements Event<AdministratorLoginEvent.Handler> {
  private final TransportAddress serverAddress;
  private final TransportAddress clientAddress;
  private final Administrator administrator;
  private final boolean success;

  private final static String[] STRINGS = {decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars(""))};

  public static Resources getHelp() {
    return new Resources(STRINGS[5]);
  }

  public AdministratorLoginEvent(TransportAddress serverAddress, TransportAddress clientAddress,
                                 Administrator administrator, boolean success) {
    super("");
    Assert.notNull(serverAddress);
    this.serverAddress = serverAddress;
    Assert.notNull(clientAddress);
    this.clientAddress = clientAddress;
    Assert.notNull(administrator);
    this.administrator = administrator;
    this.success = success;
  }

  public String getServerHost() {
    return serverAddress.getHost();
  }

  public int getServerPort() {
    return serverAddress.getPort();
  }

  public String getClientHost() {
    return clientAddress.getHost();
  }

  public int getClientPort() {
    return clientAddress.getPort();
  }

  public Administrator getAdministrator() {
    return administrator;
  }

  public String getAdministratorName() {
    return administrator.getName();
  }

  public String getAdministratorUsername() {
    return administrator.getUsername();
  }

  public boolean isAdministratorEnabled() {
    return administrator.isEnabled();
  }

  public boolean isSuccess() {
    return success;
  }

  public void accept(Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  @Override
  public String toString() {
    return STRINGS[4] + serverAddress + STRINGS[3] + clientAddress + STRINGS[2] + administrator +
        STRINGS[1] + success + STRINGS[0] + super.toString();
  }

  public interface Handler extends Event.EventHandler {
    void handle(AdministratorLoginEvent event, EventContext context);
  }

  // Prepares an encoded string for decoding.
  private static char[] toXorChars(String str)  {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 0x53);
    }
    return chars;
  }

  // Decodes the characters with a rotating XOR key.
  private static String decodeString(char[] chars) {
    for (int i = 0, n = chars.length; i < n; i++) {
      switch(i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ '*');
        break;
        case 1: chars[i] = (char) (chars[i] ^ '\33');
        break;
        case 2: chars[i] = (char) (chars[i] ^ 'V');
        break;
        case 3: chars[i] = (char) (chars[i] ^ '#');
        break;
        default: chars[i] = (char) (chars[i] ^ 'S');
      }
    }

    return new String(chars).intern();
  }

}
