package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.ConnectionStartedEvent;
import com.elrorio.inet.ConnectionStartedHandler;
import com.elrorio.inet.RequestEvent;
import com.elrorio.inet.RequestEventListener;
import com.elrorio.inet.ResponseEvent;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class TransportEventBridge
  implements ConnectionStartedHandler, RequestEventListener, ConnectionEventHandler {
  
  private static final String accountAttributeKey = decode(prepare(""));
  
  private final EventContext context;
  
  public TransportEventBridge(EventContext context) {
    Assert.notNull(context);
    this.context = context;
  }
  
  public void handle(ConnectionStartedEvent startedEvent) {
    ConnectionContext connectionContext = startedEvent.getItem();
    connectionContext.bind(RequestEvent.class, this);
    connectionContext.bind(ResponseEvent.class, this);
  }
  
  public void onProgress(RequestEvent event) {
    ConnectionContext connectionContext = event.getConnectionContext();
    new ReplySentEvent(
      context,
      connectionContext.getConnection(),
      (Account)connectionContext.getAttribute(accountAttributeKey),
      event.getPayload()
    ).fire();
  }
  
  public void onEvent(ResponseEvent event) {
    ConnectionContext connectionContext = event.getConnectionContext();
    new CommandReceivedEvent(
      context,
      connectionContext.getConnection(),
      (Account)connectionContext.getAttribute(accountAttributeKey),
      event.getPayload()
    ).fire();
  }
  
  // Decodes an obfuscated string constant.
  private static char[] prepare(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x60;
    }
    return chars;
  }
  
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 41;
          break;
        case 1:
          key = 69;
          break;
        case 2:
          key = 93;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 96;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
}
