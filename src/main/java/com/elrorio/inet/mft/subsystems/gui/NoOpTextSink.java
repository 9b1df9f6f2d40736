package com.elrorio.inet.mft.subsystems.gui;

public class NoOpTextSink implements TextSink {
    public void insertText(String text) {
        // nothing
    }
}
