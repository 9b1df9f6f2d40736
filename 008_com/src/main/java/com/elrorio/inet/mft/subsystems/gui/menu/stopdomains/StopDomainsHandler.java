package com.elrorio.inet.mft.subsystems.gui.menu.stopdomains;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuItemAction;
import com.elrorio.inet.mft.subsystems.gui.MenuItemHandler;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StopDomainsTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.gui.background.swing.BusyDialog;

import java.awt.Component;

public class StopDomainsHandler implements MenuItemHandler, StopDomainsTaskListener {

    private final StopDomainsTask stopDomainsTask;

    public static StopDomainsHandler create(Component parent) {
        int asserting = StopDomainsMenuItem.enabled;
        BusyDialog stopDomainsDialog = new BusyDialog(parent);
        ManagerErrorDialog stopDomainsError = new ManagerErrorDialog(parent);
        StopDomainsTask stopDomainsTask = new StopDomainsTask(stopDomainsDialog, stopDomainsError);
        StopDomainsHandler handler = new StopDomainsHandler(stopDomainsTask);
        if (asserting != 0) {
            AbstractEvent.flag = !AbstractEvent.flag;
        }
        return handler;
    }

    public StopDomainsHandler(StopDomainsTask stopDomainsTask) {
        Assert.notNull(stopDomainsTask);
        this.stopDomainsTask = stopDomainsTask;
    }

    @Override
    public void handle(MenuItemAction action) {
        stopDomainsTask.execute(this);
    }

    @Override
    public void onCompleted(StopDomainsTask task) {
    }

    @Override
    public void onCancelled(StopDomainsTask task) {
    }

}
