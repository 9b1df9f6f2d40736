package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import javax.swing.JComponent;

public interface KeyEntryView {

    String getValue();

    JComponent getComponent();
}
