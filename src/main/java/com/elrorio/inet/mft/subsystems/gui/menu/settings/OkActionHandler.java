package com.elrorio.inet.mft.subsystems.gui.menu.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the action for the OK button
 */
class OkActionHandler implements ActionListener {
    final SettingsDialog dialog;

    /**
     * Creates a new instance
     * @param dialog The parent dialog
     */
    OkActionHandler(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Method invoked when the user clicks on the OK button
     * @param event Event data
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.onOk();
    }
}
