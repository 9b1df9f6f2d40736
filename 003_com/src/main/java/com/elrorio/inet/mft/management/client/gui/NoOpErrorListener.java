package com.elrorio.inet.mft.management.client.gui;

public class NoOpErrorListener implements StateErrorListener {

    private StateListener source;

    public void onError(StateListener source,
                        Exception exception) {
    }

}
