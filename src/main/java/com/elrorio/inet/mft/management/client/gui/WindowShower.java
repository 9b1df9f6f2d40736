package com.elrorio.inet.mft.management.client.gui;

class WindowShower implements Runnable {

    final MainFrame window;

    WindowShower(MainFrame window) {
        this.window = window;
    }

    public void run() {
        window.setVisible(true);
    }
}
