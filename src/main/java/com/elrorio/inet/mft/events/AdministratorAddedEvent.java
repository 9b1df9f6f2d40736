package com.elrorio.inet.mft.events;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

/**
 * Event signalling that {@link Administrator} was added.
 */
public class AdministratorAddedEvent extends DomainEventBase implements Event<AdministratorAddedEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final String username;
    private final Administrator administrator;

    private static final String[] labels = new String[]{xorDecode(xorToChars("")), xorDecode(xorToChars("")),
            xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")),
            xorDecode(xorToChars(""))};

    public static Resources getHelp() {
        return new Resources(labels[5]);
    }

    public AdministratorAddedEvent(TransportAddress serverAddress, TransportAddress clientAddress, String username,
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
        return labels[3] +
                serverAddress +
                labels[2] +
                clientAddress +
                labels[1] +
                username +
                '\'' +
                labels[4] +
                administrator +
                labels[0] +
                super.toString();
    }

    /**
     * Event Handler for <code>AdministratorAddedEvent</code>.
     */
    public interface Handler extends Event.EventHandler {

        void handle(AdministratorAddedEvent event, EventContext eventContext);

    }

    private static char[] xorToChars(String s) {
        char[] key = s.toCharArray();
        if (key.length < 2) {
            key[0] ^= 31;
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
            int mask = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 31 : 47) : 37) : 120) : 2;
            chars[index] = (char) (value ^ mask);
        }
        return new String(key).intern();
    }
}
