package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {

    final MainWindow mainWindow;

    private MenuActionListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent action) {
        mainWindow.onMenuAction(action);
    }

    MenuActionListener(MainWindow mainWindow, MainWindowShower shower) {
        this(mainWindow);
    }

}
