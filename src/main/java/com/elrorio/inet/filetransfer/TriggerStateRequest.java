package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class TriggerStateRequest implements Request<FileRequestHandler> {
  private final String name;
  private TriggerState[] states;

  public TriggerStateRequest(String name) {
    Assert.notNull(name);
    this.name = name;
    }

  public boolean accept(FileRequestHandler requestHandler, EventContext eventContext) throws RequestException {
    requestHandler.handle(this, eventContext);
    return true;
    }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
    }

  public String getName() {
    return name;
    }

  public TriggerState[] getStates() {
    return states;
    }

  public void setStates(TriggerState[] states) {
    Assert.notNull(states);
    this.states = states;
    }

  @Override
  public String toString() {
    return new StringBuilder()
     .append(strings[0]).append(name).append('\'')
     .append(strings[1]).append(Arrays.toString(states))
     .append('}')
     .toString();
    }

  private static char[] toCharArrayDecoded(String str) {
    char[] cArray = str.toCharArray();
    // Strings shorter than two characters get their first character masked once more.
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ '2');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for(int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char)(sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{25, 'o', '\022', '3', '2'};

  private final static String[] strings = new String[]{
    decodeString(toCharArrayDecoded("")),
    decodeString(toCharArrayDecoded(""))
  };
}
