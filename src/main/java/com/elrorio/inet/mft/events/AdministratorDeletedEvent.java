package com.elrorio.inet.mft.events;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

/**
 * Event signalling that {@link Administrator} was deleted.
 */
public class AdministratorDeletedEvent extends DomainEventBase implements Event<AdministratorDeletedEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final String username;
    private final Administrator administrator;

    private static final String[] labels = new String[]{xorDecode(xorToChars("")),
            xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")),
            xorDecode(xorToChars("")), xorDecode(xorToChars(""))};

    public static Resources getHelp() {
        return new Resources(labels[0]);
    }

    public AdministratorDeletedEvent(TransportAddress serverAddress, TransportAddress clientAddress, String username,
                                     Administrator administrator) {
        super("");
        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;
        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(administrator);
        this.administrator = administrator;
    }

    public String getServerHost() {
        return serverAddress.getHost();
    }

    public int getServerPort() {
        return serverAddress.getPort();
    }

    public String getClientHost() {
        return clientAddress.getHost();
    }

    public int getClientPort() {
        return clientAddress.getPort();
    }

    public String getUsername() {
        return username;
    }

    public Administrator getAdministrator() {
        return administrator;
    }

    public String getAdministratorName() {
        return administrator.getName();
    }

    public String getAdministratorUsername() {
        return administrator.getUsername();
    }

    public boolean isAdministratorEnabled() {
        return administrator.isEnabled();
    }

    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
    }

    @Override
    public String toString() {
        return labels[4] +
                serverAddress +
                labels[5] +
                clientAddress +
                labels[2] +
                username +
                '\'' +
                labels[3] +
                administrator +
                labels[1] +
                super.toString();
    }

    /**
     * Event Handler for <code>AdministratorDeletedEvent</code>.
     */
    public interface Handler extends Event.EventHandler {

        void handle(AdministratorDeletedEvent event, EventContext eventContext);
    }

    private static char[] xorToChars(String s) {
        char[] key = s.toCharArray();
        if (key.length < 2) {
            key[0] ^= 77;
        }
        return key;
    }

    private static String xorDecode(char[] data) {
        char[] key = data;
        int length = key.length;
        for (int i = 0; length > i; i++) {
            char[] chars = key;
            int index = i;
            int value = chars[index];
            int position = i % 5;
            int mask = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 77 : 30) : 74) : 126) : 3;
            chars[index] = (char) (value ^ mask);
        }
        return new String(key).intern();
    }
}
