package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class FileChooserAction implements ActionListener
{
    final TransferOptionsPanel panel;

    FileChooserAction(TransferOptionsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        int res = panel.fileChooser.showOpenDialog(panel);
        if (res == JFileChooser.APPROVE_OPTION)
        {
            File file = panel.fileChooser.getSelectedFile();
            panel.dirField.setText(file.getAbsolutePath());
        }
    }
}
