package com.elrorio.util.gui.background.swing;

import com.elrorio.util.Diagnostics;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class LabelUpdater implements Runnable
{
    final String message;
    final LabelDialog labelDialog;

    LabelUpdater(LabelDialog labelDialog, String message)
    {
        this.labelDialog = labelDialog;
        this.message = message;
    }

    public void run()
    {
        int bl = GlassPaneBlocker.counter;
        JLabel label = new JLabel(message, SwingConstants.CENTER);
        int width = label.getPreferredSize().width;
        labelDialog.dialog.setContentPane(labelDialog.wrapInPanel(label));
        labelDialog.dialog.setSize(new Dimension(width + 100, LabelDialog.DIALOG_SIZE.height));
        labelDialog.dialog.setLocationRelativeTo(labelDialog.dialog.getParent());
        labelDialog.dialog.repaint();
        if (bl != 0)
        {
            ++Diagnostics.counter;
        }
    }
}
