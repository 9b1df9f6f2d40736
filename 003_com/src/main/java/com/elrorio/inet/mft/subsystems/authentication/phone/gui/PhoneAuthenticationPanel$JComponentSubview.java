package com.elrorio.inet.mft.subsystems.authentication.phone.gui;

import com.elrorio.inet.mft.ServiceProvider;

import javax.swing.JComponent;

public interface PhoneAuthenticationPanel$JComponentSubview extends ServiceProvider {
    JComponent asJComponent();
}
