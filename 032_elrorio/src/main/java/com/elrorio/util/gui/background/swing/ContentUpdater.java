package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Checks;
import com.elrorio.util.Assert;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class ContentUpdater implements Runnable {
    final SwingStatusDialog statusDialog;

    final String message;

    ContentUpdater(SwingStatusDialog statusDialog, String message) {
        this.statusDialog = statusDialog;
        this.message = message;
    }

    public void run() {
        boolean i = Checks.toggled;

        JLabel label = new JLabel(message, SwingConstants.CENTER);
        int messageWidth = label.getPreferredSize().width;
        statusDialog.dialog.setContentPane(statusDialog.createPanel(label));
        statusDialog.dialog.setSize(new Dimension(messageWidth + 100, SwingStatusDialog.size.height));
        statusDialog.dialog.setLocationRelativeTo(statusDialog.dialog.getParent());
        statusDialog.dialog.repaint();

        if (i) Assert.counter++;
    }

}
