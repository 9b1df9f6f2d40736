package com.elrorio.inet.mft.management.client.gui;

public interface StateListener {
    void onStateChanged(StateChangeEvent event);
}
