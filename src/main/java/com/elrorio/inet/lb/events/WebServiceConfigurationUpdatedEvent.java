package com.elrorio.inet.lb.events;

import com.elrorio.inet.loadbalancer.WebServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class WebServiceConfigurationUpdatedEvent implements Event<WebServiceConfigurationUpdatedEvent$Handler> {

  private final WebServiceConfiguration configuration;
  private static final String configurationLabel =  decrypt(toChars(""));

  public WebServiceConfigurationUpdatedEvent(WebServiceConfiguration configuration) {
    Assert.notNull(configuration);

    this.configuration = configuration;
  }

  public WebServiceConfiguration getConfiguration() {
    return configuration;
  }

  public void accept(WebServiceConfigurationUpdatedEvent$Handler handler, EventContext context) {
    handler.handle(this, context);
  }

  @Override
  public String toString() {
    return configurationLabel + configuration + '}';
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char)(chars[0] ^ 0x54);
    }
    return chars;
  }

  private static String decrypt(char[] c) {
    xorChars(c);
    return new String(c).intern();
  }

  // XORs each char in place with a key that repeats every five positions
  private static void xorChars(char[] array) {
    for (int index = 0, len = array.length; index < len; index++) {
      array[index] = (char) (((int) array[index]) ^ (int) keyAt(index));
    }
  }

  private static int keyAt(int index) {
    switch (index % 5) {
      case 0:     return 0x68;
      case 1:     return 0x65;
      case 2:     return 0x55;
      case 3:     return 0x63;
      default:    return 0x54;
    }
  }

}
