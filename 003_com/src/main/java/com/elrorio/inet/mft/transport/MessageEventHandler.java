package com.elrorio.inet.mft.transport;

import com.elrorio.inet.Connection2;
import com.elrorio.inet.IncomingRequest;
import com.elrorio.inet.IncomingRequestListener;
import com.elrorio.inet.MessageHandler;
import com.elrorio.inet.OutgoingResponse;
import com.elrorio.inet.OutgoingResponseListener;
import com.elrorio.inet.SessionEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class MessageEventHandler implements MessageHandler, OutgoingResponseListener, IncomingRequestListener {

    private final Domain server;
    private static final String accountAttributeKey = decodeString(decodeChars(""));

    public MessageEventHandler(Domain server) {
        Assert.notNull(server);
        this.server = server;
    }

    public void handle(SessionEvent event) {
        Connection2 connection = event.getConnection();
        connection.bind(OutgoingResponse.class, this);
        connection.bind(IncomingRequest.class, this);
    }

    public void onReplySent(OutgoingResponse reply) {
        Connection2 connection = reply.getConnection();
        new ReplySentEvent(server, connection.getSession(), (Account) connection.getAttribute(accountAttributeKey), new AuthenticationException2(connection, reply.getReply())).fire();
    }

    public void onCommandReceived(IncomingRequest command) {
        boolean b = SocketOptionsTransportService.eventToggle;
        Connection2 connection = command.getConnection();
        new CommandReceivedEvent(server, connection.getSession(),
                (Account) connection.getAttribute(accountAttributeKey),
                new AuthenticationException2(connection, command.getCommand())).fire();
        if (AbstractEvent.flag) SocketOptionsTransportService.eventToggle = !b;
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decodeString(char[] chars) {
        char[] key = {69, 7, 18, 19, 16};
        String instance = new String(xorAll(chars, key));
        return instance.intern();
    }

    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 16;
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
