package com.elrorio.inet.mft.subsystems.gui;

import javax.swing.JComponent;

public interface TabItem {
    String getTitle();
    JComponent initialize();
}
