package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ChallengeRequest implements Request<ChallengeRequestHandler> {
  private final Challenge challenge;
  private final String description;
  
  public ChallengeRequest(Challenge challenge, String description) {
    Assert.notNull(challenge);
    this.challenge = challenge;
    this.description = description;
    }
  
  public boolean accept(ChallengeRequestHandler requestHandler, EventContext eventContext) throws RequestException {
    requestHandler.handleChallengeRequest(this, eventContext);
    return true;
  }

  public void onNotHandled() throws RequestException {
    throw new RequestNotHandledException(this);
    }
  
  public Challenge getChallenge() {
    return challenge;
    }
  
  public String getDescription() {
    return description;
    }

  @Override
  public String toString() {
    return new StringBuilder()
        .append(strings[0])
        .append(challenge)
        .append(strings[1])
       .append('}')
       .toString();
    }

  private static char[] toCharArrayDecoded(String str) {
    char[] cArray = str.toCharArray();
    // Strings shorter than two characters get their first character masked once more.
    if (cArray.length < 2) cArray[0] = (char) (cArray[0] ^ 't');
    return cArray;
  }

  private static String decodeString(char[] sArray) {
    char[] sDec = sArray;
    for(int j = 0, nChar = sDec.length; j < nChar; j++) {
      sDec[j] = (char)(sDec[j] ^ key[j % key.length]);
    }
    return new String(sDec).intern();
  }

  private static final char[] key = new char[]{48, '.', 21, 26, 't'};

  private final static String[] strings = new String[]{
    decodeString(toCharArrayDecoded("")),
    decodeString(toCharArrayDecoded(""))
  };
}
