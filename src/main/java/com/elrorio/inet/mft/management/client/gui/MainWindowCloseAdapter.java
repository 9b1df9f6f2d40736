package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseAdapter extends WindowAdapter {

    final MainWindow mainWindow;

    MainWindowCloseAdapter(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        mainWindow.onCloseRequest();
    }

}
