package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.MessageEvent;
import com.elrorio.inet.MessageEventListener;
import com.elrorio.inet.ReplyEvent;
import com.elrorio.inet.ReplyEventListener;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Bridges command related transport specific events into
 * reply and command events fired on the event context.
 */
public class CommandEventRelay implements SessionCreatedEvent.Handler, ReplyEventListener,
    MessageEventListener {
    private final EventContext eventContext;

    public CommandEventRelay(final EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = (SessionContext) bindingContext.getSession();
        sessionContext.bind(ReplyEvent.class, this);
        sessionContext.bind(MessageEvent.class, this);
    }

    @Override
    public void onReplySent(ReplyEvent event) {
        SessionContext context = event.getSessionContext();
        Account info = (Account) context.getAttribute(accountAttributeKey);
        new ReplySentEvent(eventContext, context.getSource(), info, event.getMessage()).fire();
    }

    @Override
    public void onCommandReceived(MessageEvent commandEvent) {
        SessionContext context = commandEvent.getSessionContext();
        Account info = (Account) context.getAttribute(accountAttributeKey);
        new CommandReceivedEvent(eventContext, context.getSource(), info,
                                 commandEvent.getMessage()).fire();
    }

    private static final String accountAttributeKey = decodeChars(toXorChars(""));

    private static char[] toXorChars(final String original) {
        final char[] result = original.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 84);
        }
        return result;
    }

    // Restores an encoded string constant.
    private static String decodeChars(final char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            final char oldValue = chars[i];
            final int xor;
            switch (i % 5) {
                case 0:
                    xor = 41;
                    break;
                case 1:
                    xor = 83;
                    break;
                case 2:
                    xor = 37;
                    break;
                case 3:
                    xor = 47;
                    break;
                default:
                    xor = 84;
            }
            chars[i] = (char) (oldValue ^ xor);
        }
        return new String(chars).intern();
    }
}
