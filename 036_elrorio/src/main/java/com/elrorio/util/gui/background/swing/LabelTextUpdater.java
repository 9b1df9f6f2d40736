package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Counter;

import java.awt.Dimension;

import javax.swing.JLabel;

class LabelTextUpdater implements Runnable {
    final String value;
    final LabelProgressDialog progressDialog;

    LabelTextUpdater(LabelProgressDialog progressDialog, String value) {
        this.progressDialog = progressDialog;
        this.value = value;
    }

    @Override
    public void run() {

        boolean enabled = GlassPaneProgress.enabled;
        
        JLabel label = new JLabel(value, JLabel.CENTER);
        int wid = label.getPreferredSize().width;
        progressDialog.dialog.setContentPane(progressDialog.createLabelPanel(label));
        progressDialog.dialog.setSize(new Dimension(wid + 100, LabelProgressDialog.windowSize.height));
        progressDialog.dialog.setLocationRelativeTo(progressDialog.dialog.getParent());
        progressDialog.dialog.repaint();
        
        if (enabled) {
            Counter.count++;
        }
        
    }
}
