package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Handles selection events on the Settings tree
 */
class TreeSelectionHandler implements TreeSelectionListener {
    final SettingsDialog dialog;

    /**
     * Creates a new instance
     * @param dialog The parent dialog
     */
    TreeSelectionHandler(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Method invoked when the tree selection changes
     * @param event Event data
     */
    @Override
    public void valueChanged(TreeSelectionEvent event) {
        dialog.onNodeSelected();
    }
}
