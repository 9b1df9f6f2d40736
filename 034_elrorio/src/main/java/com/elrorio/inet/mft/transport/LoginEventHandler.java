package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Handler;
import com.elrorio.inet.LogoutEvent;
import com.elrorio.inet.LogoutEventHandler;
import com.elrorio.inet.NamedFlagEvent;
import com.elrorio.inet.NamedFlagEventHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

/**
*
* Login event handler.
*
*/
public class LoginEventHandler implements Handler, NamedFlagEventHandler,
    LogoutEventHandler {

  private final Domain server;
  private static final String accountAttributeKey = decodeString(decodeChars(""));

  public LoginEventHandler(Domain server) {
    Assert.notNull(server);
    this.server = server;
  }
  public static boolean loopFlag;

  public void handle(SessionStartEvent connectionEvent) {
    Session connection = connectionEvent.getSession();
    connection.bind(NamedFlagEvent.class, this);
    connection.bind(LogoutEvent.class, this);
  }

  public void handleConnection(NamedFlagEvent namedFlagEvent) {
    Session originalContext = (Session) namedFlagEvent.getContext();
    Account account = (Account) originalContext.getAttribute(accountAttributeKey);
    new UserLoginEvent(server, originalContext, account, namedFlagEvent.isEnabled()).fire();
  }

  public void onLogout(LogoutEvent clientAuthenticationEvent) {
    Session originalContext = (Session) clientAuthenticationEvent.getContext();
    Account account = (Account) originalContext.getAttribute(accountAttributeKey);
    new UserLogoutEvent(server, originalContext, account).fire();
  }

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 'y';
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i=0, n=chars.length; i<n; i++) {
      switch (i%5) {
        case 0: chars[i] ^= '\u001c'; break;
        case 1: chars[i] ^= '\u0006'; break;
        case 2: chars[i] ^= '\u0015'; break;
        case 3: chars[i] ^= '('; break;
        default: chars[i] ^= 'y'; break;
      }
    }
    return new String(chars).intern();
  }
}
