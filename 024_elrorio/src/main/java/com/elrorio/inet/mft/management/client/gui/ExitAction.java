package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.filetransfer.Registry;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuItemAction;
import com.elrorio.inet.mft.subsystems.management.service.Manager;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.tools.Confirmation;

public class ExitAction implements MenuItemAction {

    private final static String confirmTitle = fromKeyedChars(toKeyedChars(""));
    private final static String confirmMessage = fromKeyedChars(toKeyedChars(""));
    private final static String managerKey = fromKeyedChars(toKeyedChars(""));

    private final EventContext eventContext;

    public ExitAction(EventContext eventContext) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
    }

    public void execute() {
        if (!confirmExit()) return;

        try {
            Manager manager = (Manager) Registry.get(managerKey);
            manager.close();
        } catch (Exception ignore) {
        }

        System.exit(0);
    }

    private boolean confirmExit() {
        return new Confirmation(eventContext, confirmTitle, confirmMessage).show();
    }

    // Decodes the XOR-encoded string constants.
    private static char[] toKeyedChars(String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] = (char) (9 ^ chars[0]);
        return chars;
    }

    private static String fromKeyedChars(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 92 : i % 5 == 1 ? 117 : i % 5 == 2 ? 37 : i % 5 == 3 ? 84 : 9));
        }
        return new String(chars).intern();
    }

}
