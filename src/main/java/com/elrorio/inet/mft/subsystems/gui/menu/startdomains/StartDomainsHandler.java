package com.elrorio.inet.mft.subsystems.gui.menu.startdomains;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.DlpTaskEventListener;
import com.elrorio.inet.mft.subsystems.gui.operation.StartAllDomainsTask;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

public class StartDomainsHandler implements MenuItemHandler, DlpTaskEventListener {

    private final StartAllDomainsTask startDomainsTask;

    public static StartDomainsHandler create(Component parent) {
        boolean asserting = StartDomainsMenuItem.enabled;
        BusyDialog startDomainsDialog = new BusyDialog(parent);
        ManagerErrorDialog startDomainsError = new ManagerErrorDialog(parent);
        StartAllDomainsTask startDomainsTask = new StartAllDomainsTask(startDomainsDialog, startDomainsError);
        StartDomainsHandler handler = new StartDomainsHandler(startDomainsTask);
        if (asserting) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return handler;
    }

    public StartDomainsHandler(StartAllDomainsTask startDomainsTask) {
        Assert.notNull(startDomainsTask);
        this.startDomainsTask = startDomainsTask;
    }

    @Override
    public void handle(MenuItemAction action) {
        startDomainsTask.execute(this);
    }

    @Override
    public void onCompleted(StartAllDomainsTask task) {
    }

    @Override
    public void onCancelled(StartAllDomainsTask task) {
    }

}
