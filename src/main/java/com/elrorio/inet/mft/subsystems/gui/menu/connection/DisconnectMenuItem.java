package com.elrorio.inet.mft.subsystems.gui.menu.connection;

import com.elrorio.inet.mft.Registry;
import com.elrorio.inet.mft.management.client.gui.ClientWindow;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuAction;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.StatusEvent;
import com.elrorio.util.gui.tools.StringResource;

public class DisconnectMenuItem implements MenuAction {

    private static final String statusMessage;
    private static final String managerKey;

    static {
        managerKey = xorDecode(xorMe(""));
        statusMessage = xorDecode(xorMe(""));
    }

    private final EventContext eventContext;
    private final String connectionName;
    private final ClientWindow clientGui;
    private final String[] connections;

    public DisconnectMenuItem(EventContext eventContext, String connectionName, ClientWindow clientGui, String... connections) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        Assert.notNull(connectionName);
        this.connectionName = connectionName;
        Assert.notNull(clientGui);
        this.clientGui = clientGui;
        Assert.notNull(connections);
        this.connections = connections;
    }

    @Override
    public void perform() {
        ((Manager) Registry.get(managerKey)).close();
        new StatusEvent(eventContext, new StringResource(eventContext, statusMessage).toString()).fire();
        clientGui.removeAllDomains();
        clientGui.disableMenuItems(connections);
        clientGui.enableMenuItems(new String[]{connectionName});
    }
    
    private static char[] xorMe(String word) {
        char[] chars = word.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x5f;
        }
        return chars;

    }
    
    private static String xorDecode(char[] word) {
        for (int x = 0; x < word.length; x++) {
            int mask;
            if (x % 5 == 0) {
                mask = 96;
            } else if (x % 5 == 1) {
                mask = 78;
            } else if (x % 5 == 2) {
                mask = 56;
            } else if (x % 5 == 3) {
                mask = 118;
            } else {
                mask = 95;
            }
            word[x] = (char) ((int)word[x] ^ mask);
        }
        return new String(word).intern();
    }
}
