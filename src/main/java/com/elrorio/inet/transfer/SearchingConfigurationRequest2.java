package com.elrorio.inet.transfer;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class SearchingConfigurationRequest2 implements Request<EventRequestHandler2> {

  private final SearchingServiceConfiguration configuration;
  private static final String STRING = decode(toChars(""));

  public SearchingConfigurationRequest2(SearchingServiceConfiguration configuration) {

    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  @Override public boolean accept(EventRequestHandler2 eventRequestHandler2, EventContext eventContext) throws RequestException {

    eventRequestHandler2.handle(this, eventContext);
    return true;
  }

  @Override public void onNotHandled() throws RequestException {

    throw new RequestNotHandledException(this);
  }

  public SearchingServiceConfiguration getConfiguration() {

    return configuration;
  }

  @Override public String toString() {

    return STRING + configuration +
        '}';
  }

  private static char[] toChars(String s) {

    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x4f;
    }
    return chars;
  }

  // Decodes an obfuscated string constant.
  private static String decode(char[] chars) {

    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 108;
          break;
        case 3:
          key = 3;
          break;
        default:
          key = 79;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
