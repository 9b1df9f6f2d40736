/*
 * Records whether the settings form has been edited. It is registered as a Swing change, document
 * and item listener, and every event received while enabled sets the dirty flag. The flag stays
 * set until setDirty(false) is called, and FileBrowserDialog enables tracking only after its
 * panels are built.
 */
package com.elrorio.ftpapplet.config;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DirtyTracker implements ChangeListener, DocumentListener, ItemListener {
    final FileBrowserDialog dialog;
    private boolean enabled;
    private boolean dirty;

    /**
     * The AccessTag argument is ignored; callers in this package pass null.
     */
    DirtyTracker(FileBrowserDialog dialog, AccessTag tag) {
        this(dialog);
    }

    private DirtyTracker(FileBrowserDialog settingsPanel) {
        this.dialog = settingsPanel;
        this.enabled = false;
        this.dirty = false;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setEnabled(boolean bool) {
        this.enabled = bool;
    }

    /**
     * Events arriving while disabled are dropped, not queued.
     */
    private void onChange() {
        if (this.enabled) {
            setDirty(true);
        }
    }

    public void setDirty(boolean bool) {
        this.dirty = bool;
    }

    public void stateChanged(ChangeEvent changeEvent) {
        onChange();
    }

    public void changedUpdate(DocumentEvent documentEvent) {
        onChange();
    }

    public void removeUpdate(DocumentEvent documentEvent) {
        onChange();
    }

    public void insertUpdate(DocumentEvent documentEvent) {
        onChange();
    }

    public void itemStateChanged(ItemEvent itemEvent) {
        onChange();
    }
}
