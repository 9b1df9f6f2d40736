package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.client.gui.about.AboutDialog;
import com.elrorio.inet.mft.subsystems.gui.menu.MenuItemAction;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

public class AboutAction implements MenuItemAction {

    private final EventContext eventContext;
    private final String version;

    public AboutAction(EventContext eventContext, String version) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;

        Assert.notNull(version);
        this.version = version;
    }

    public void execute() {
        AboutDialog dialog = new AboutDialog(eventContext, version);
        dialog.setVisible(true);
        dialog.dispose();
    }

}
