/*
 * Closes the welcome dialog and opens the connection dialog on the main frame. It then switches
 * that dialog to its third tab, index 2.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class OpenOptionsListener implements ActionListener {

    final WelcomeDialog welcomeDialog;

    OpenOptionsListener(WelcomeDialog welcomeDialog) {
        this.welcomeDialog = welcomeDialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        welcomeDialog.setVisible(false);
        // The welcome dialog's mainFrame supplies both the first constructor argument and, through
        // getFrame cast to JFrame, the owning window.
        ConnectionDialog dialog = new ConnectionDialog(welcomeDialog.mainFrame, (JFrame) welcomeDialog.mainFrame.getFrame());
        dialog.showDialog();
        dialog.getTabbedPane().setSelectedIndex(2);
    }
}
