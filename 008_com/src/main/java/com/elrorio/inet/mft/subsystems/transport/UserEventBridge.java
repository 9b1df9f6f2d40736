package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ConnectionEventHandler;
import com.elrorio.inet.NamedEvent2;
import com.elrorio.inet.NotificationHandler;
import com.elrorio.inet.SimpleEvent;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.ftp.tls.ConnectionEvent;
import com.elrorio.inet.ftp.tls.FileEventHandler;
import com.elrorio.inet.ftp.tls.TransferEventHandler;
import com.elrorio.inet.ftp.tls.TransferStartEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class UserEventBridge
  implements SourceEventHandler,
  ConnectionEventHandler,
  NotificationHandler,
  TransferEventHandler,
  FileEventHandler
{
  private final EventContext eventContext;
  private static final String block = fromKeyedChars(toKeyedChars(""));


  public UserEventBridge(EventContext eventContext) {
    Assert.notNull(eventContext);
    this.eventContext = eventContext;
  }


  public void handle(SourceEvent event) {
    ConnectionContext context = event.getContext();
    context.bind(NamedEvent2.class, this);
    context.bind(SimpleEvent.class, this);
    context.attach(this, TransferStartEvent.class);
    context.attach(this, ConnectionEvent.class);
  }


  public void handleConnect(NamedEvent2 event) {
    ConnectionContext context = event.getContext();
    new UserConnectEvent(eventContext, context.getConnection(), event.getName()).fire();
  }


  public void handle(SimpleEvent event) {
    ConnectionContext context = event.getContext();
    Object attr = context.getAttribute(block);
    new UserDisconnectEvent(eventContext, context.getConnection(), "",
        attr != null ? attr.toString() : "").fire();
  }


  public void onTransferStart(TransferStartEvent event, EventContext ctx) {
    eventContext.post(event);
  }


  public void onConnectionEvent(ConnectionEvent event, EventContext ctx) {
    eventContext.post(event);
  }


  @Override
  public int hashCode() {
    return super.hashCode();
  }


  // First stage of the string constant decoding.
  private static char[] toKeyedChars(String s) {
    char[] chs = s.toCharArray();
    if(chs.length < 2) {
      chs[0] = (char) (chs[0] ^ 0x2f);
    }
    return chs;
  }


  // Second stage: XORs each char with a key cycling over five values.
  private static String fromKeyedChars(char[] chs) {
    int len = chs.length;
    for(int i = 0; i < len; i++) {
      int key;
      switch(i % 5) {
        case 0:
          key = 86;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 9;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 47;
          break;
      }
      chs[i] = (char) (chs[i] ^ key);
    }
    return new String(chs).intern();
  }

}
