package com.elrorio.inet.mft.application;

class GuiRefreshTask implements Runnable {
    final GuiClientApplication application;

    GuiRefreshTask(GuiClientApplication gl) {
        application = gl;
    }

    public void run() {
        application.startupConnectController.refresh();
    }
}
