package com.elrorio.ftpapplet;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Enables or disables the buttons of the panel depending on
 * the kind of node selected in the tree: the root, a group node
 * or any other node.
*/
class TreeSelectionEnabler implements TreeSelectionListener {
    final FtpButtonPanel panel;

    TreeSelectionEnabler(FtpButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {
        boolean reentryGuard = com.elrorio.inet.Message.enabled;
        ConnectionSettings node = (ConnectionSettings)
                e.getPath().getLastPathComponent();
        if (node.isRoot()) {
            panel.secondButton.setEnabled(false);
            panel.primaryButton.setEnabled(false);
            panel.fourthButton.setEnabled(false);
            panel.thirdButton.setEnabled(true);

            if (panel.optionalButton == null)
                return;

            panel.optionalButton.setEnabled(false);
            if (!reentryGuard) {
                return;
            }
        }

        if (node.isGroup()) {
            panel.secondButton.setEnabled(false);
            panel.thirdButton.setEnabled(false);
            panel.fourthButton.setEnabled(false);
            panel.primaryButton.setEnabled(true);

            if (panel.optionalButton == null)
                return;

            panel.optionalButton.setEnabled(panel.getOptionalButtonState(node));
            if (!reentryGuard) {
                return;
            }
        }
        panel.secondButton.setEnabled(true);
        panel.primaryButton.setEnabled(true);
        panel.fourthButton.setEnabled(true);
        panel.thirdButton.setEnabled(true);
        if (panel.optionalButton != null) {
            panel.optionalButton.setEnabled(panel.getOptionalButtonState(node));
        }
    }
}
