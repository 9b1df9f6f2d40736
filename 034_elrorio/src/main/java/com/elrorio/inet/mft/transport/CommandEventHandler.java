package com.elrorio.inet.mft.transport;

import com.elrorio.inet.ClientListener;
import com.elrorio.inet.Handler;
import com.elrorio.inet.ReplyEvent;
import com.elrorio.inet.ReplyEventHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.SessionStartEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

/**
*
* Command event handler.
*
*/
public class CommandEventHandler implements Handler, ReplyEventHandler, ClientListener {

  private final Domain server;
  private static final String accountAttributeKey = decodeString(decodeChars(""));

  public CommandEventHandler(Domain server) {
    Assert.notNull(server);
    this.server = server;
  }

  public void handle(SessionStartEvent connectionEvent) {
    Session c = connectionEvent.getSession();
    c.bind(ReplyEvent.class, this);
    c.bind(SessionEvent.class, this);
  }

  public void handle(ReplyEvent pChannelEvent) {
    Session c = pChannelEvent.getSession();
    ReplySentEvent event = new ReplySentEvent(server,
        c.getId(), 
        (Account) c.getAttribute(accountAttributeKey),
        pChannelEvent.getReply());
    event.fire();
  }

  public void handle(SessionEvent sessionEvent) {
    Session c = sessionEvent.getSession();
    CommandReceivedEvent event = new CommandReceivedEvent(server,
        c.getId(), 
        (Account) c.getAttribute(accountAttributeKey),
        sessionEvent.getTarget());
    event.fire();
  }

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= '6';
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    for (int i=0, n=chars.length; i<n; i++) {
      switch (i%5) {
        case 0: chars[i] ^= '\013'; break;
        case 1: chars[i] ^= 's'; break;
        case 2: chars[i] ^= 'Z'; break;
        case 3: chars[i] ^= '<'; break;
        default: chars[i] ^= '6'; break;
      }
    }
    return new String(chars).intern();
  }
}
