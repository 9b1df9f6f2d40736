package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class SearchingServiceRequest implements Request<EntryRequestHandler> {

  private SearchingServiceConfiguration configuration;
  private static final String strings;

  static {
    String xorChars = "";
    strings = xorDecode(toXorChars(xorChars));
  }

  public boolean accept(EntryRequestHandler eventHandler, EventContext context) throws RequestException {
    return eventHandler.handle(this, context);
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public SearchingServiceConfiguration getConfiguration() {
    return configuration;
  }

  public void setConfiguration(SearchingServiceConfiguration configuration) {
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  @Override
  public String toString() {
    return strings + configuration + '}';
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2){
      chars[0] = (char)(chars[0] ^ 65);
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char ch = chars[i];
      int xor;
      switch (i % 5) {
        case 0:
          xor = 5;
          break;
        case 1:
          xor = 86;
          break;
        case 2:
          xor = 49;
          break;
        case 3:
          xor = 33;
          break;
        default:
          xor = 65;
      }

      chars[i] = (char)(ch ^ xor);
    }

    return new String(chars).intern();
  }

}
