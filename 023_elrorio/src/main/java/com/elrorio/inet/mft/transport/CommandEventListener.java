package com.elrorio.inet.mft.transport;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.ObjectEvent;
import com.elrorio.inet.ObjectEventHandler;
import com.elrorio.inet.ReplyEvent;
import com.elrorio.inet.ReplyEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class CommandEventListener implements EventHandler2, ReplyEventHandler, ObjectEventHandler {
    private final Domain domain;
    private static final String accountAttributeKey = decodeString(encodeChars(""));

    public CommandEventListener(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getConnection();

        connection.bind(ReplyEvent.class, this);
        connection.bind(ObjectEvent.class, this);
    }

    public void handle(ReplyEvent event) {
        Session connection = event.getConnection();
        new ReplySentEvent(domain, connection.getConnectionInfo(), (Account) connection.getAttribute(accountAttributeKey), event.getReply()).fire();
    }

    public void handle(ObjectEvent event) {
        Session connection = event.getConnection();
        new CommandReceivedEvent(domain, connection.getConnectionInfo(), (Account) connection.getAttribute(accountAttributeKey), event.getCommand()).fire();
    }

    private static char[] encodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length<2) { result[0] ^= 24;}
        return result;
    }

    // Reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] chars) {
        for (int _i=0, _il=chars.length; _i<_il; _i++) {
            chars[_i] ^= (char)(_i % 5 == 0 ? 67:_i % 5 == 1 ? 44:_i % 5 == 2 ? 7:_i % 5 == 3 ? 88:24);
        }
        return new String(chars).intern();
    }
}
