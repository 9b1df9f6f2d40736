package com.elrorio.inet.mft.management.client.gui;

class GuiClientStarter implements Runnable {

    final GuiClientApplication application;

    GuiClientStarter(GuiClientApplication application) {
        this.application = application;
    }

    public void run() {
    }
}
