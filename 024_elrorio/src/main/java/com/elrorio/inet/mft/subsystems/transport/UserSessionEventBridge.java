package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionClosedEvent;
import com.elrorio.inet.ConnectionClosedListener;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionStartedEvent;
import com.elrorio.inet.ConnectionStartedHandler;
import com.elrorio.inet.NotificationEvent;
import com.elrorio.inet.NotificationListener;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class UserSessionEventBridge
  implements ConnectionStartedHandler, NotificationListener, ConnectionClosedListener {
  
  private static final String accountAttributeKey = decode(prepare(""));
  
  private final EventContext context;
  
  public UserSessionEventBridge(EventContext context) {
    Assert.notNull(context);
    this.context = context;
  }
  
  public void handle(ConnectionStartedEvent startedEvent) {
    ConnectionContext connectionContext = startedEvent.getItem();
    connectionContext.bind(NotificationEvent.class, this);
    connectionContext.bind(ConnectionClosedEvent.class, this);
  }
  
  public void handleNotification(NotificationEvent notification) {
    ConnectionContext connectionContext = (ConnectionContext)notification.getContext();
    new UserLoginEvent(
      context,
      connectionContext.getConnection(),
      notification.getMessage(),
      (Account)connectionContext.getAttribute(accountAttributeKey),
      notification.isHighPriority(),
      notification.getDetail()
    ).fire();
  }
  
  public void handleConnectionClosed(ConnectionClosedEvent event) {
    ConnectionContext connectionContext = (ConnectionContext)event.getContext();
    new UserLogoutEvent(
      context, connectionContext, (Account)connectionContext.getAttribute(accountAttributeKey)
    ).fire();
  }
  
  // Decodes an obfuscated string constant.
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x59;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 55;
          break;
        case 1:
          key = 112;
          break;
        case 2:
          key = 102;
          break;
        case 3:
          key = 105;
          break;
        default:
          key = 89;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
