package com.elrorio.inet.mft.events;

import com.elrorio.inet.managedtransfer.Administrator;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.net.TransportAddress;

/**
 * Event signalling that {@link Administrator} was changed.
 * <p>
 * Can provide old and new administrator data by {@link #getOldAdministrator} and {@link #getNewAdministrator} respectively.
 *
 * @see #getOldAdministrator
 * @see #getNewAdministrator
 */
public class AdministratorChangedEvent extends DomainEventBase implements Event<AdministratorChangedEvent.Handler> {

    private final TransportAddress serverAddress;
    private final TransportAddress clientAddress;
    private final String username;
    private final Administrator oldAdministrator;
    private final Administrator newAdministrator;

    private static final String[] labels = new String[]{xorDecode(xorToChars("")),
            xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars("")),
            xorDecode(xorToChars("")), xorDecode(xorToChars("")), xorDecode(xorToChars(""))};

    public static Resources getHelp() {
        return new Resources(labels[0]);
    }

    public AdministratorChangedEvent(TransportAddress serverAddress, TransportAddress clientAddress, String username,
                                     Administrator oldAdministrator, Administrator newAdministrator) {
        super("");
        Assert.notNull(serverAddress);
        this.serverAddress = serverAddress;
        Assert.notNull(clientAddress);
        this.clientAddress = clientAddress;
        Assert.notNull(username);
        this.username = username;
        Assert.notNull(oldAdministrator);
        this.oldAdministrator = oldAdministrator;
        Assert.notNull(newAdministrator);
        this.newAdministrator = newAdministrator;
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

    public Administrator getOldAdministrator() {
        return oldAdministrator;
    }

    public Administrator getNewAdministrator() {
        return newAdministrator;
    }

    public String getOldAdministratorName() {
        return oldAdministrator.getName();
    }

    public String getNewAdministratorName() {
        return newAdministrator.getName();
    }

    public boolean isAdministratorNameChanged() {
        return !oldAdministrator.getName().equals(newAdministrator.getName());
    }

    public String getAdministratorUsername() {
        return oldAdministrator.getUsername();
    }

    public boolean isAdministratorPasswordChanged() {
        return !oldAdministrator.getPasswordHash().equals(newAdministrator.getPasswordHash());
    }

    public boolean isOldAdministratorEnabled() {
        return oldAdministrator.isEnabled();
    }

    public boolean isNewAdministratorEnabled() {
        return newAdministrator.isEnabled();
    }

    public boolean isAdministratorEnabledChanged() {
        return oldAdministrator.isEnabled() != newAdministrator.isEnabled();
    }

    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
    }

    @Override
    public String toString() {
        int counter = DomainEventBase.eventCounter;
        String text = labels[1] + serverAddress + labels[6] + clientAddress + labels[5] + username + '\''
                + labels[2] + oldAdministrator + labels[4] + newAdministrator + labels[3] + super.toString();
        if (AbstractEvent.eventFlag) {
            counter++;
            DomainEventBase.eventCounter = counter;
        }
        return text;
    }

    /**
     * Event Handler for <code>AdministratorChangedEvent</code>.
     */
    public interface Handler extends Event.EventHandler {

        void handle(AdministratorChangedEvent event, EventContext eventContext);
    }

    private static char[] xorToChars(String s) {
        char[] key = s.toCharArray();
        if (key.length < 2) {
            key[0] ^= 34;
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
            int mask = position != 0 ? (position != 1 ? (position != 2 ? (position != 3 ? 34 : 65) : 96) : 72) : 76;
            chars[index] = (char) (value ^ mask);
        }
        return new String(key).intern();
    }
}
