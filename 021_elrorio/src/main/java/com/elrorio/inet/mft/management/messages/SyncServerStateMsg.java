package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerConfiguration;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public class SyncServerStateMsg
    extends ManagerMsg {

  private ManagerConfiguration managerConfiguration;
  private String substitution;

  public static SyncServerStateMsg createOutgoing(Session session, ManagerConfiguration config, String substitution) {
    return new SyncServerStateMsg(session, new GetIdRequest(session).fire().getId(), config, substitution);
  }

  public SyncServerStateMsg(Session session, long id, ManagerConfiguration config, String substitution) {
    super(session, id);
    Assert.notNull(config);
    this.managerConfiguration = config;
    Assert.notNull(substitution);
    this.substitution = substitution;
  }

  public ManagerConfiguration getManagerConfiguration() {
    return managerConfiguration;
  }

  public String getSubstitution() {
    return substitution;
  }

  @Override
  public String getName() {
    return encodedStrings[1];
  }

  @Override
  public String getParametersString() {
    return encodedStrings[0] + id;
  }

  @Override
  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  private static final String[] encodedStrings = {
      decodeString(toKeyChars("")),
      decodeString(toKeyChars(""))
  };

  private static char[] toKeyChars(String namekey) {
    char[] key = namekey.toCharArray();
    if (key.length < 2) {
      key[0] ^= 42;
    }
    return key;
  }

  private static String decodeString(char[] encoded) {
    int length = encoded.length;
    char[] name = encoded;
    for (int i = 0; length > i; i++) {
      int c;
      switch (i % 5) {
        case 0:
          c = 63;
          break;
        case 1:
          c = 44;
          break;
        case 2:
          c = 72;
          break;
        case 3:
          c = 41;
          break;
        default:
          c = 42;
          break;
      }
      name[i] = (char) (name[i] ^ c);
    }
    return new String(name).intern();
  }

  public interface Handler extends EventHandler {
    void handle(SyncServerStateMsg event);
  }
}
