package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Action listener that shows the errors of the owner panel and reports
 * a failure in a message dialog.
 *
 * @see TreeButtonPanel
 */
class ErrorDialogListener implements ActionListener {

    /** Parent panel. */
    final TreeButtonPanel owner;

    /** Common error title key. */
    private static final String errorTitleKey = "";

    /**
     * Create new action listener.
     *
     * @param owner parent dialog.
     */
    ErrorDialogListener(TreeButtonPanel owner) {
        this.owner = owner;
    }

    /**
     * Event handler method.
     *
     * @param  e action event.
     */
    public void actionPerformed(ActionEvent e) {
        try {
            owner.context.monitor.showErrors();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(
                owner.context, owner.context.client.getString(errorTitleKey)
                + " " + ex.getMessage());
        }
    }

}
