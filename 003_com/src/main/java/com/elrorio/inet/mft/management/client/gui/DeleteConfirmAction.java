package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class DeleteConfirmAction extends ContextAction {

    private static final String name;
    private static final String confirmTitle;
    private static final String confirmMessage;
    private static final String description;

    static {
        name = decode(decodeChars(""));
        confirmTitle = decode(decodeChars(""));
        confirmMessage = decode(decodeChars(""));
        description = decode(decodeChars(""));
    }

    private final EventFlags manager;

    public DeleteConfirmAction(EventContext context, EventFlags manager) {
        super(context, name, description);
        Assert.notNull(manager);
        this.manager = manager;
    }

    public void actionPerformed(ActionEvent e) {
        KeyEntry entry = manager.getSelectedEntry();
        if ( entry == null ) {
            return;
        }
        if ( confirmDelete(entry.getName()) ) {
            manager.removeEntry(entry);
        }
    }

    private boolean confirmDelete(String name) {
        return new Confirmation(context, confirmTitle, confirmMessage).show(name);
    }

    private static char[] decodeChars(String input) {
        char[] data = input.toCharArray();
        if ( data.length < 2 ) {
            data[0] ^= 49;
        }
        return data;
    }

    private static String decode(char[] data) {
        int length = data.length;
        for (int index = 0; length > index; index++) {
            char current = data[index];
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 39;
                    break;
                case 2:
                    mask = 4;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 49;
            }
            data[index] = (char) (current ^ mask);
        }
        return new String(data).intern();
    }
}
