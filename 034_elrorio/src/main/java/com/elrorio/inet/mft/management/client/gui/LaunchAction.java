package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.DomainCallbacks;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.elements.ContextAction;

import java.awt.event.ActionEvent;

final class LaunchAction extends ContextAction {

    public LaunchAction(EventContext context, DomainCallbacks domainCallbacks) {
        super(context, actionName, actionDescription);
        setAccelerator(79, 2);
        Assert.notNull(domainCallbacks);
        owner = domainCallbacks;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            KeyListTask task = new KeyListTask(context);
            task.run();
            new RunSelectedServicesAction(context, owner).actionPerformed(null);
        } catch (Throwable t) {
            new ErrorEvent(context, t, true).fire();
        }
    }

    private final DomainCallbacks owner;
    private static final String actionName = fromXorChars(toXorChars(""));
    private static final String actionDescription = fromXorChars(toXorChars(""));


    private static char[] toXorChars(String data) {
        char[] cs = data.toCharArray();
        if (cs.length < 2)
            cs[0] = (char)(0x0000004F ^ cs[0]);
        return cs;
    }

    // Decodes an obfuscated string constant.
    private static String fromXorChars(char[] data) {
        int n = data.length;
        char[] cs = data;
        for (int i = 0; n > i; ++i) {
            cs[i] = (char)(cs[i] ^ ((i % 5) == 0 ? 47 : ((i % 5) == 1 ? 106 : ((i % 5) == 2 ? 22 : ((i % 5) == 3 ? 29 : 79)))));
        }
        return new String(cs).intern();
    }
}
