package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class CompositeSettingsPage
    implements SettingsPage, SettingsPageHost {

    private final List<SettingsPage> pages;

    // Child pages still to be called in the current step
    private Queue<SettingsPage> queue;
    private SettingsPageHost listener;

    public CompositeSettingsPage(SettingsPage... pages) {
        this.pages = CollectionTools.list(pages);
    }

    public void start(SettingsPageHost listener) {
        Assert.notNull(listener);
        this.listener = listener;

        resetQueue();
        startNextPage();
    }

    public void activate() {
        resetQueue();
        activateNextPage();
    }

    public void advance() {
        resetQueue();
        advanceNextPage();
    }

    public void complete() {
        resetQueue();
        completeNextPage();
    }

    public void onPageShown(SettingsPage host) {
        if (queue.isEmpty()) {
            listener.onPageShown(this);
            return;
        }
        startNextPage();
    }

    public void onPageHidden(SettingsPage host) {
        listener.onPageHidden(this);
    }

    public void onPageAccepted(SettingsPage host) {
        if (queue.isEmpty()) {
            listener.onPageAccepted(this);
            return;
        }
        activateNextPage();
    }

    public void onPageSkipped(SettingsPage host) {
        listener.onPageSkipped(this);
    }

    public void onPageCancelled(SettingsPage host) {
        if (queue.isEmpty()) {
            listener.onPageCancelled(this);
            return;
        }
        advanceNextPage();
    }

    public void onPageOpened(SettingsPage host) {
        listener.onPageOpened(this);
    }

    public void onPageClosed(SettingsPage host) {
        if (queue.isEmpty()) {
            listener.onPageClosed(this);
            return;
        }
        completeNextPage();
    }

    private void resetQueue() {
        queue = new LinkedList<SettingsPage>(pages);
    }

    private void startNextPage() {
        queue.remove().start(this);
    }

    private void activateNextPage() {
        queue.remove().advance();
    }

    private void advanceNextPage() {
        queue.remove().advance();
    }

    private void completeNextPage() {
        queue.remove().complete();
    }
}
