package com.elrorio.inet.mft.management.client.gui;

public interface MainWindowListener {

    void onMenuAction(MainWindow mainWindow, String actionId);

    void onCloseRequest(MainWindow mainWindow);

}
