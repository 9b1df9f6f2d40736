package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.inet.SessionContext;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionReceivedEvent;
import com.elrorio.inet.ssh.impl.common.ProtocolVersionSentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

/**
 * Bridges ProtocolVersion related transport specific events into
 * reply and command events fired on the event context.
 * <br>order:
 * <ol>
 * <li>maps source service event to its properly specialized adaptor
 * <li>combines adaptor with connection-specific data into resulting
 * event.</li>
 * </ol></br>
 */
public class ProtocolVersionEventRelay implements SessionCreatedEvent.Handler,
    ProtocolVersionSentEvent.Handler, ProtocolVersionReceivedEvent.Handler {
    private final EventContext eventContext;

    public ProtocolVersionEventRelay(final EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    @Override
    public void handle(SessionCreatedEvent bindingContext) {
        SessionContext sessionContext = (SessionContext) bindingContext.getSession();
        sessionContext.bind(ProtocolVersionSentEvent.class, this);
        sessionContext.bind(ProtocolVersionReceivedEvent.class, this);
    }

    public void handle(ProtocolVersionSentEvent event) {
        SessionContext context = event.getSessionContext();
        Account auxInfo = (Account) context.getAttribute(accountAttributeKey);
        new ReplySentEvent(eventContext, context.getSource(), auxInfo,
                           new ProtocolVersionEvent(context, event.getVersion())).fire();
    }

    public void handle(ProtocolVersionReceivedEvent event) {
        SessionContext context = event.getSessionContext();
        Account auxInfo = (Account) context.getAttribute(accountAttributeKey);
        new CommandReceivedEvent(eventContext, context.getSource(), auxInfo,
                                 new ProtocolVersionEvent(context, event.getVersion())).fire();
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static int eventCounter = 0;

    private static final String accountAttributeKey = decodeChars(toXorChars(""));

    private static char[] toXorChars(final String original) {
        final char[] result = original.toCharArray();
        if (result.length < 2) {
            result[0] = (char) (result[0] ^ 2);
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
                    xor = 56;
                    break;
                case 1:
                    xor = 97;
                    break;
                case 2:
                    xor = 122;
                    break;
                case 3:
                    xor = 9;
                    break;
                default:
                    xor = 2;
            }
            chars[i] = (char) (oldValue ^ xor);
        }
        return new String(chars).intern();
    }
}
