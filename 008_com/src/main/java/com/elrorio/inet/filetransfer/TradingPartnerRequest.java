package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class TradingPartnerRequest implements Request<TradingPartnerRequestHandler> {
  
  private final String name;
  private TradingPartner partner;
  
  public TradingPartnerRequest(String name) {
    super();
    Assert.notNull(name);
    this.name = name;
  }
  
  public boolean accept(TradingPartnerRequestHandler handler, EventContext context) throws RequestException {
    handler.handleTradingPartner(this, context);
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
  
  public void setPartner(TradingPartner partner) {
    Assert.notNull(partner);
    this.partner = partner;
  }
  
  @Override
  public String toString() {
    return labels[1] + name + '\'' + labels[0] + partner + '}';
  }
  
  private static final String labels[] = {
    decodeString(toXorChars("")), decodeString(toXorChars(""))
  };
  
  private static char[] toXorChars(String string) {
    char chars[] = string.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 78;
    return chars;
  }
  
  // XOR-decodes a string constant
  private static String decodeString(char key[]) {
    for (int i = 0; i < key.length; i++) {
      char c = key[i];
      int k;
      switch (i % 5) {
        case 0:
        k = 84;
        break;
        
        case 1:
        k = 101;
        break;
        
        case 2:
        k = 26;
        break;
        
        case 3:
        k = 73;
        break;
        
        default:
        k = 78;
        break;
      }
      key[i] = (char) (c ^ k);
    }
    
    return new String(key).intern();
  }
}
