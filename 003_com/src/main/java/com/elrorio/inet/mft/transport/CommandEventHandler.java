package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.IncomingCommand;
import com.elrorio.inet.IncomingCommandHandler;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.OutgoingReply;
import com.elrorio.inet.OutgoingReplyHandler;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;

public class CommandEventHandler implements MessageHandler, OutgoingReplyHandler, IncomingCommandHandler {

    private final Domain server;
    private static final String accountAttributeKey = decodeString(decodeChars(""));

    public CommandEventHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(OutgoingReply.class, this);
        connection.bind(IncomingCommand.class, this);
    }

    public void handle(OutgoingReply reply) {
        Connection2 connection = reply.getConnection();
        new ReplySentEvent(server, connection.getSession(), (Account) connection.getAttribute(accountAttributeKey), reply.getReply()).fire();
    }

    public void handle(IncomingCommand command) {
        Connection2 connection = command.getConnection();
        new CommandReceivedEvent(server, connection.getSession(), (Account) connection.getAttribute(accountAttributeKey), command.getCommand()).fire();
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decodeString(char[] chars) {
        char[] key = {6, 82, 45, 85, 55};
        String instance = new String(xorAll(chars, key));
        return instance.intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 55;
        return chars;
    }

    private static char[] xorAll(char[] chars, char... keys) {
        for (int i = 0, length = chars.length; length > i; i++) {
            int key = keys[i % keys.length];
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;
    }
}
