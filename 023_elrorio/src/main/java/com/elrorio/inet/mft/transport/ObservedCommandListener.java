package com.elrorio.inet.mft.transport;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.EventHandler2;
import com.elrorio.inet.ItemEvent2;
import com.elrorio.inet.SessionEventHandler;
import com.elrorio.inet.StatusEventHandler3;
import com.elrorio.inet.SessionEvent2;
import com.elrorio.inet.TargetedEvent;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.CommandReceivedEvent;
import com.elrorio.inet.mft.transport.events.ReplySentEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

public class ObservedCommandListener implements EventHandler2, StatusEventHandler3, SessionEventHandler {
    private final Domain domain;
    private static final String accountAttributeKey = decodeString(encodeChars(""));

    public ObservedCommandListener(Domain domain) {
        Assert.notNull(domain);
        this.domain = domain;
    }

    public void handle(ItemEvent2 event) {
        Session connection = event.getConnection();
        connection.bind(TargetedEvent.class, this);
        connection.bind(SessionEvent2.class, this);
    }

    public void handleTransfer(TargetedEvent event) {
        Session connection = event.getConnection();
        new ReplySentEvent(domain, connection.getConnectionInfo(), (Account) connection.getAttribute(accountAttributeKey), new EventNameAdapter(connection, event.getReply())).fire();
    }

    public void onCommandReceived(SessionEvent2 event) {
        int flag = ConfiguredPassiveServerService.instanceCount;

        Session connection = event.getConnection();
        new CommandReceivedEvent(domain, connection.getConnectionInfo(), (Account) connection.getAttribute(accountAttributeKey), new EventNameAdapter(connection, event.getCommand())).fire();

        if (AbstractEvent.counter != 0) {
            flag++;
            ConfiguredPassiveServerService.instanceCount = flag;
        }
    }

    private static char[] encodeChars(String string) {
        char[] result = string.toCharArray();
        if (result.length<2) { result[0] ^= 42;}
        return result;
    }

    // Reverses the per-position XOR applied to the string constants
    private static String decodeString(char[] chars) {
        for (int _i=0, _il=chars.length; _i<_il; _i++) {
            chars[_i] ^= (char)(_i % 5 == 0 ? 62:_i % 5 == 1 ? 26:_i % 5 == 2 ? 113:_i % 5 == 3 ? 64:42);
        }
        return new String(chars).intern();
    }
}
