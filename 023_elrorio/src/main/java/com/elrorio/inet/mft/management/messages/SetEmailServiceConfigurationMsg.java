package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.inet.mft.management.common.GetIdRequest;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

import java.util.Properties;

public class SetEmailServiceConfigurationMsg extends ManagerMsg
{

  public static SetEmailServiceConfigurationMsg createOutgoing(Session manager, EmailServiceConfiguration configuration, Properties resourceBundle) {
    return new SetEmailServiceConfigurationMsg(manager, new GetIdRequest(manager).fire().getId(), configuration, resourceBundle);
  }

  private final EmailServiceConfiguration configuration;
  private final Properties properties;

  public SetEmailServiceConfigurationMsg(Session manager, long id, EmailServiceConfiguration configuration, Properties properties) {
    super(manager, id);
    Assert.notNull(configuration);
    this.configuration = configuration;
    Assert.notNull(properties);
    this.properties = properties;
  }

  public EmailServiceConfiguration getConfiguration() {
    return configuration;
  }

  public Properties getProperties() {
    return properties;
  }

  @Override
  public String getName() {
    return strings[0];
  }

  @Override
  public String getParametersString() {
    return strings[1] + id;
  }

  @Override
  protected void accept(EventHandler handler) {
    ((Handler) handler).handle(this);
  }

  private static final String[] strings = new String[]{decode(toXorChars("")), decode(toXorChars(""))};

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 119;
    }
    return chars;
  }

  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 39;
          break;
        case 1:
          mask = 114;
          break;
        case 2:
          mask = 63;
          break;
        case 3:
          mask = 94;
          break;
        default:
          mask = 119;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  public interface Handler extends EventHandler {
    void handle(SetEmailServiceConfigurationMsg event);
  }
}
