package com.elrorio.util.gui.background.swing;

import java.awt.Dimension;

import javax.swing.JLabel;

class MessageUpdater implements Runnable {
    final String value;
    final MessageDialog messageDialog;

    MessageUpdater(MessageDialog messageDialog, String value) {
        this.messageDialog = messageDialog;
        this.value = value;
    }

    public void run() {
        JLabel wordLabel = new JLabel(value, JLabel.CENTER);

        int width = wordLabel.getPreferredSize().width;
        messageDialog.dialog.setContentPane(messageDialog.createPanel(wordLabel));
        messageDialog.dialog.setSize(new Dimension(width + 100, MessageDialog.size.height));
        messageDialog.dialog.setLocationRelativeTo(messageDialog.dialog.getParent());
        messageDialog.dialog.repaint();
    }
}
