package com.elrorio.inet.mft.subsystems.gui.menu.startdomains;

import com.elrorio.inet.mft.subsystems.gui.DetailedManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.gui.IndeterminateProgressDialog;
import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.inet.mft.subsystems.gui.operation.StartAllDomainsTask;
import com.elrorio.inet.mft.subsystems.gui.operation.StartAllDomainsTaskListener;
import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.awt.Component;

public class StartDomainsAction implements MenuActionHandler, StartAllDomainsTaskListener {

    private final StartAllDomainsTask operation;

    public static StartDomainsAction create(Component owner) {
        boolean tracing = StartDomainsMenuItem.tracingEnabled;
        StartDomainsAction action = new StartDomainsAction(new StartAllDomainsTask(new IndeterminateProgressDialog(owner, true),
                new DetailedManagerErrorDialog(owner)));
        if (tracing) {
            AbstractEvent.counter++;
        }
        return action;
    }

    public StartDomainsAction(StartAllDomainsTask operation) {
        Assert.notNull(operation);
        this.operation = operation;
    }

    public void execute(MenuEntry entry) {
        operation.launch(this);
    }

    public void onCompleted(StartAllDomainsTask task) {}

    public void onCancelled(StartAllDomainsTask task) { }
}
