package com.elrorio.inet.mft.management.client.gui;

class MainWindowShower implements Runnable {

    final MainWindow mainWindow;

    MainWindowShower(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void run() {
        mainWindow.frame.setVisible(true);
    }

}
