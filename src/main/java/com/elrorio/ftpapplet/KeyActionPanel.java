package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

public class KeyActionPanel extends ThemedButton {
    public KeyActionPanel(ActionListener actionListener, KeyListener keyActionListener, AppContext theme,
                          String buttonLabel) {
        super(actionListener, keyActionListener, theme, buttonLabel);
    }
}
