package com.elrorio.inet.mft;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class FixedSearchingConfigurationRequest implements Request<IndexingServiceHandler> {
  private final SearchingServiceConfiguration configuration;

    private static final String string = decode(toXorChars(""));

    public FixedSearchingConfigurationRequest(SearchingServiceConfiguration descriptor) {
    Assert.notNull(descriptor);
    this.configuration = descriptor;
  }

  @Override
  public boolean accept(IndexingServiceHandler hnd, EventContext context) throws RequestException {
    return hnd.handle(this, context);
  }

  @Override
  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public SearchingServiceConfiguration getConfiguration() {
    return configuration;
  }

    @Override
    public String toString() {
        return string + configuration + '}';
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ 21);
        }
        return charArray;
    }

    private static String decode(char[] charArray) {
        for (int i = 0, length = charArray.length; i < length; i++) {
            charArray[i] = (char)(charArray[i] ^ (i % 5 == 0 ? 77 : i % 5 == 1 ? 91 : i % 5 == 2 ? 12 : i % 5 == 3 ? 127 : 21));
        }
        return new String(charArray).intern();
    }
}
