package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class IPAccessRuleRequest implements Request<IPAccessRuleRequestHandler> {
  private final String name;
  private IPAccessRule[] rules;

  public IPAccessRuleRequest(String name) {
    Assert.notNull(name);
    this.name = name;
  }

  public boolean accept(IPAccessRuleRequestHandler requestHandler, EventContext eventContext) throws RequestException {
    requestHandler.handle(this, eventContext);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
  }

  public String getName() {
    return name;
  }

  public IPAccessRule[] getRules() {
    return rules;
  }

  public void setRules(IPAccessRule[] rules) {
    Assert.notNull(rules);
    this.rules = rules;
  }

  @Override
  public String toString() {
    return strings[1] + name + '\'' + strings[0] + Arrays.toString(rules) + '}';
  }

  private static char[] toCharArrayDecoded(String str) {
    char[] cArray = str.toCharArray();
    // Strings shorter than two characters get their first character masked once more.
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ 'X');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for (int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char) (sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{'$', 's', 13, '?', 'X'};

  private final static String[] strings = new String[]{
      decodeString(toCharArrayDecoded("")),
      decodeString(toCharArrayDecoded(""))
  };
}
