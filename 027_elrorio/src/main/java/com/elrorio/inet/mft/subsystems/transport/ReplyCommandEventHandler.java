package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.CommandEvent;
import com.elrorio.inet.CommandEventHandler;
import com.elrorio.inet.ReplyEvent;
import com.elrorio.inet.ReplyEventHandler;
import com.elrorio.inet.Session;
import com.elrorio.inet.SessionStartedEvent;
import com.elrorio.inet.SessionStartedHandler;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class ReplyCommandEventHandler implements SessionStartedHandler,
  ReplyEventHandler, CommandEventHandler
{
  private final EventContext eventContext;

  private static final String attributeKey = decodeString(decodeToChars(""));

  public ReplyCommandEventHandler(EventContext context) {
    Assert.notNull(context);
    this.eventContext = context;
  }

  public void handle(SessionStartedEvent contextEvent) {
    Session context = contextEvent.getSession();
    context.bind(ReplyEvent.class, this);
    context.bind(CommandEvent.class, this);
  }

  public void onReplySent(ReplyEvent prompt) {
    Session context = prompt.getSession();
    new ReplySentEvent(eventContext, context.getId(),
      (Account) context.getAttribute(attributeKey),
      prompt.getMessage()).fire();
  }

  public void onCommandReceived(CommandEvent prompt) {
    Session context = prompt.getSession();
    new CommandReceivedEvent(eventContext, context.getId(),
      (Account) context.getAttribute(attributeKey),
      prompt.getMessage()).fire();
  }
  private static char[] decodeToChars(String x) {
      char[] ch = x.toCharArray();
      if (ch.length < 2) {
         ch[0] ^= 76;
      }

      return ch;
   }

   private static String decodeString(char[] ch) {
      for(int i = 0; i < ch.length; ++i) {
         ch[i] ^= i % 5 == 0 ? 41 : (i % 5 == 1 ? 76 : (i % 5 == 2 ? 2 : (i % 5 == 3 ? 121 : 76)));
      }

      return (new String(ch)).intern();
   }
}
