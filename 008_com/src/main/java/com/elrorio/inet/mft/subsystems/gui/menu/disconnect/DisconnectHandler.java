package com.elrorio.inet.mft.subsystems.gui.menu.disconnect;

import com.elrorio.inet.managedtransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.inet.mft.subsystems.gui.MainWindow;
import com.elrorio.inet.mft.subsystems.management.service.HeartBeat;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.AbstractEvent;

import java.util.List;

public class DisconnectHandler implements MenuItemHandler {

    private final MainWindow parent;
    private final List<MenuItemAction> pendingActions;

    public DisconnectHandler(MainWindow parent) {
        int counter = DisconnectAction.counter;
        Assert.notNull(parent);
        this.parent = parent;
        this.pendingActions = CollectionTools.newLinkedList();
        if (AbstractEvent.flag) {
            counter++;
            DisconnectAction.counter = counter;
        }
    }

    public void handle(MenuItemAction action) {
        int counter = DisconnectAction.counter;
        ((HeartBeat)Registry.get(strings[0])).stop();
        ((Manager)Registry.get(strings[1])).close();
        stopActions();
        action.disable();
        parent.removeAllDomains();
        parent.showFooter();
        if (counter != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
    }

    public void addAction(MenuItemAction action) {
        Assert.notNull(action);
        pendingActions.add(action);
    }

    private void stopActions() {
        int counter = DisconnectAction.counter;
        for (MenuItemAction action: pendingActions) {
            action.disable();
            if (counter != 0) {
                break;
            }
        }
    }
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 86;
        return chars;
    }

    // Decodes an entry of the XOR-encoded string table
    private static String decrypt(char[] data) {
        int length = data.length;
        for (int i = 0; i < length; i++) {
            char c = data[i];
            switch (i % 5) {
                case 0: data[i] = (char) (c ^ 96); break;
                case 1: data[i] = (char) (c ^ 81); break;
                case 2: data[i] = (char) (c ^ 5); break;
                case 3: data[i] = (char) (c ^ 55); break;
                default: data[i] = (char) (c ^ 86); break;
            }
        }
        return new String(data).intern();
    }

    private static final String[] strings = {
            decrypt(toChars("")),
            decrypt(toChars(""))
    };
}
