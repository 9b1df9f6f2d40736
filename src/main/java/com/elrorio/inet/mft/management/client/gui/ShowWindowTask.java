package com.elrorio.inet.mft.management.client.gui;

class ShowWindowTask implements Runnable {

    final ClientWindow window;

    ShowWindowTask(ClientWindow window) {
        this.window = window;
    }


    public void run() {
        ClientWindow.frameOf(window).setVisible(true);
    }
}
