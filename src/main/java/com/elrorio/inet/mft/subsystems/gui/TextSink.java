package com.elrorio.inet.mft.subsystems.gui;

public interface TextSink {
    void insertText(String text);
}
