package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartedEvent;
import com.elrorio.inet.SessionStartedHandler;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class ProtocolVersionEventHandler implements SessionStartedHandler,
  ProtocolVersionSentEvent.Handler, ProtocolVersionReceivedEvent.Handler
{
  private final EventContext eventContext;
  public static boolean enabledFlag = false;

  private static final String attributeKey = decodeString(decodeToChars(""));

  /**
   * Create a new <code>ProtocolVersionEventHandler</code> instance.
   * @param context A reference to the <code>EventContext</code> of this server.
   */
  public ProtocolVersionEventHandler(EventContext context) {
    Assert.notNull(context);
    this.eventContext = context;
  }

  public void handle(SessionStartedEvent contextEvent) {
    Session context = contextEvent.getSession();
    context.bind(ProtocolVersionSentEvent.class, this);
    context.bind(ProtocolVersionReceivedEvent.class, this);
  }

  public void handle(ProtocolVersionSentEvent event) {
    Session context = event.getSession();
    new ReplySentEvent(eventContext, context.getId(),
      (Account) context.getAttribute(attributeKey),
      new ProtocolVersionMessage(context, event.getVersion())).fire();
  }

  public void handle(ProtocolVersionReceivedEvent event) {
    Session context = event.getSession();
    new CommandReceivedEvent(eventContext, context.getId(),
      (Account) context.getAttribute(attributeKey),
      new ProtocolVersionMessage(context, event.getVersion())).fire();
  }

  private static char[] decodeToChars(String x) {
      char[] ch = x.toCharArray();
      if (ch.length < 2) {
         ch[0] ^= 68;
      }

      return ch;
   }

   private static String decodeString(char[] ch) {
      for(int i = 0; i < ch.length; ++i) {
         ch[i] ^= i % 5 == 0 ? 124 : (i % 5 == 1 ? 13 : (i % 5 == 2 ? 57 : (i % 5 == 3 ? 79 : 68)));
      }

      return (new String(ch)).intern();
   }
}
