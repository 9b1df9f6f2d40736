package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.inet.mft.subsystems.gui.MenuActionHandler;
import com.elrorio.inet.mft.subsystems.gui.MenuEntry;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SettingsNavigator
    implements
        MenuActionHandler,
        SettingsPageHost,
        SettingsPageListener {

    private final SettingsDialog dialog;
    private final List<SettingsPage> pages;
    // Pages still to be called in the current step; each page calls back when done
    private Queue<SettingsPage> queue;

    public SettingsNavigator(SettingsDialog dialog, SettingsPage... pages) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        this.pages = CollectionTools.list(pages);
    }

    public void refresh(MenuEntry entry) {
        resetQueue();
        startNextPage();
    }

    public void onPageShown(SettingsPage host) {
        if (queue.isEmpty()) {
            dialog.show(this);
            return;
        }
        startNextPage();
    }

    public void onPageHidden(SettingsPage host) {
    }

    public void onPageAccepted(SettingsPage host) {
        if (queue.isEmpty()) {
            resetQueue();
            advanceNextPage();
            return;
        }
        activateNextPage();
    }

    public void onPageSkipped(SettingsPage host) {
    }

    public void onPageCancelled(SettingsPage host) {
        if (queue.isEmpty()) {
            dialog.close();
            return;
        }
        advanceNextPage();
    }

    public void onPageOpened(SettingsPage host) {
    }

    public void onPageClosed(SettingsPage host) {
        if (queue.isEmpty()) {
            dialog.close();
            return;
        }
        completeNextPage();
    }

    public void resume(SettingsDialog dialog) {
        resetQueue();
        activateNextPage();
    }

    public void finish(SettingsDialog dialog) {
        resetQueue();
        completeNextPage();
    }

    public void addPage(SettingsPage page) {
        Assert.notNull(page);
        pages.add(page);
    }

    private void resetQueue() {
        queue = new LinkedList<SettingsPage>(pages);
    }

    private void startNextPage() {
        queue.remove().start(this);
    }

    private void activateNextPage() {
        queue.remove().activate();
    }

    private void advanceNextPage() {
        queue.remove().advance();
    }

    private void completeNextPage() {
        queue.remove().complete();
    }
}
