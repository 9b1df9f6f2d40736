package com.elrorio.inet.loadbalancer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.event.Request.RequestException;
import com.elrorio.util.event.Request.RequestNotHandledException;

public class WebServiceConfigurationRequest implements
    Request<WebServiceConfigurationRequestHandler> {

  private WebServiceConfiguration configuration;

  public boolean accept(WebServiceConfigurationRequestHandler handler,
      EventContext context) throws RequestException {
    try {
      handler.handle(this, context);
      return true;
    } catch (Exception e) {
      throw new RequestException(this, e);
    }
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public WebServiceConfiguration getConfiguration() {
    return configuration;
  }

  public void setConfiguration(WebServiceConfiguration configuration) {
    Assert.notNull(configuration);
    this.configuration = configuration;
  }

  // Encoded label used by toString().
  private static final String prefix = decode(decodeChars(""));

  @Override
  public String toString() {
    return prefix + configuration + '}';
  }

  private static char[] decodeChars(String chars) {
    char tmp[] = chars.toCharArray();
    if (tmp.length < 2)
      tmp[0] ^= '`';
    return tmp;
  }

  // XOR-decodes the characters with a key that repeats every five positions.
  private static String decode(char chars[]) {
    int i = 0;
    int length = chars.length;
    for (; i < length; i++) {
      chars[i] ^= (char)((char)(i % 5) != '\0' ? (char)((char)(i % 5) != '\001' ? (char)((char)(i % 5) != '\002' ? (char)((char)(i % 5) != '\003' ? 96 : 'U') : 'G') : '\002') : '~');
    }

    return (new String(chars)).intern();
  }
}
