package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class IconButton extends JButton implements ActionListener {
    private PathTextField model;

    public IconButton(PathTextField model, ImageIcon up, ImageIcon down) {
        setIcon(up);
        this.model = model;
        super.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int z = AppContext.controlFlag();
        if (model.isFileMode()) {
            model.settings.onPathButtonFileMode();
            if (z == 0) return;
        }
        model.settings.onPathButton();
    }
}
