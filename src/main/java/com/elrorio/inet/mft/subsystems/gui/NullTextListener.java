package com.elrorio.inet.mft.subsystems.gui;

public class NullTextListener implements TextListener {

    public void onText(String text) {
    }

}
