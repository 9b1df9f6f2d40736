package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.DomainCallbacks;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;
import com.elrorio.util.gui.tools.Confirmation;

import java.awt.event.ActionEvent;

final class DeleteItemAction extends ContextAction {

    private static final String actionName = decode(toKeyedChars(""));
    private static final String actionDescription = decode(toKeyedChars(""));
    private static final String confirmTitle = decode(toKeyedChars(""));
    private static final String confirmMessage = decode(toKeyedChars(""));

    private final String itemName;
    private final DomainCallbacks owner;

    public DeleteItemAction(EventContext context, String itemName, DomainCallbacks owner) {
        super(context, actionName, actionDescription);

        Assert.notNull(itemName);
        this.itemName = itemName;

        Assert.notNull(owner);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        if (!confirmDelete()) {
            return;
        }
        try {
            ProgressTaskRunner task = new ProgressTaskRunner(context, itemName);
            task.runToCompletion();
            owner.onItemDeleted(itemName);
        } catch (Throwable throwable) {
            new ErrorEvent(context, throwable, true).fire();
        }
    }

    private boolean confirmDelete() {
        Confirmation confirmation = new Confirmation(context, confirmTitle, confirmMessage);
        return confirmation.show(itemName);
    }

    private static char[] toKeyedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x3e;
        return ac;
    }

    private static String decode(char ac[]) {
        for (int i = 0, j = ac.length; i < j; i++)
            switch(i % 5) {
                case 0:
                    ac[i] ^= 2;
                    break;

                case 1:
                    ac[i] ^= 0x10;
                    break;

                case 2:
                    ac[i] ^= 0x17;
                    break;

                case 3:
                    ac[i] ^= 0x42;
                    break;

                default:
                    ac[i] ^= 0x3e;
                    break;
            }

        return (new String(ac)).intern();
    }

}
