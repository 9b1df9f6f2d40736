package com.elrorio.inet.mft.subsystems.gui;

public class TextElement$NullElement implements TextElement {
    public static int std_remove;

    public void insertText(String text) {
    }
}
