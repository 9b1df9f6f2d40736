package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerRequest implements Request<DomainsAutoStartHandler> {

  private final String name;
  private final TradingPartner partner;

  public TradingPartnerRequest(String name, TradingPartner partner) {
    Assert.notNull(name);
    this.name = name;
    Assert.notNull(partner);
    this.partner = partner;
  }

  public boolean accept(DomainsAutoStartHandler requestHandler, EventContext eventContext) throws RequestException {
    requestHandler.handle(this, eventContext);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return name;
  }

  public TradingPartner getPartner() {
    return partner;
  }

  @Override
  public String toString() {
    return strings[1] + name + '\'' + strings[0] + partner + '}';
  }

  private static char[] toCharArrayDecoded(String str) {
    char[] cArray = str.toCharArray();
    // Strings shorter than two characters get their first character masked once more.
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ 'c');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for (int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char) (sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{'U', '$', 'R', '{', 'c'};

  private final static String[] strings = new String[]{
      decodeString(toCharArrayDecoded("")),
      decodeString(toCharArrayDecoded(""))
  };
}
