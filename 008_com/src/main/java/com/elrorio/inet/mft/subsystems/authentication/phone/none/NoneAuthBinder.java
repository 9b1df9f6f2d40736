package com.elrorio.inet.mft.subsystems.authentication.phone.none;

import com.elrorio.inet.managedtransfer.PhoneAuthenticationSubviewRequest;
import com.elrorio.inet.managedtransfer.ProgressEventHandler;
import com.elrorio.util.event.EventContext;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NoneAuthBinder implements ProgressEventHandler {

  private static final String[] strings = new String[]{unscramble(unscrambleChars("")), unscramble(unscrambleChars(""))};

  public NoneAuthBinder(EventContext eventContext) {
    Logger.getLogger(strings[0]).log(Level.INFO, strings[1]);

    eventContext.bind(PhoneAuthenticationSubviewRequest.class, this);
  }

  public void handle(PhoneAuthenticationSubviewRequest request) {
    request.addSubview(new NoneAuthPanel(new NoneAuthProcessor()));
  }

  private static char[] unscrambleChars(String stringToUnscramble) {
    char[] chars = stringToUnscramble.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 125;
    return chars;
  }

  private static String unscramble(char[] chars) {
    char[] thestring = chars;
    for (int i=0, s=(thestring=thestring).length; i<s; i++) {
      thestring[i] = (char) (thestring[i] ^ (i % 5 == 0 ? 13 : i % 5 == 1 ? 47 : i % 5 == 2 ? 4 : i % 5 == 3 ? 16 : 125));
    }
    return new String(thestring).intern();
  }

}
