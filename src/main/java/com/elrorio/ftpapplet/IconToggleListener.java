package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class IconToggleListener
        implements ActionListener {
        int clickCount = 0;
        BevelIcon raisedIcon = new BevelIcon(0);
        BevelIcon sunkenIcon = new BevelIcon(1);

        IconToggleListener() {
        }

        public void actionPerformed(ActionEvent e) {
            JButton toggleButton = (JButton) e.getSource();
            this.clickCount += 1;

            if (this.clickCount % 2 == 0)
                toggleButton.setIcon(this.raisedIcon);
            else
                toggleButton.setIcon(this.sunkenIcon);
        }
    }
