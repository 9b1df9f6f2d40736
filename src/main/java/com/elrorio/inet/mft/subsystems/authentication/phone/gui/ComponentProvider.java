package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceOption;

import javax.swing.JComponent;

public interface ComponentProvider extends ServiceOption {

    JComponent getComponent();
}
