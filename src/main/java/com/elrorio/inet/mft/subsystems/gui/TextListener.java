package com.elrorio.inet.mft.subsystems.gui;

public interface TextListener {

    void onText(String text);

}
