package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;

/**
 * A class that implements the {@link java.awt.event.ActionListener} interface,
 * and  forwards all calls to the {@link MainFrame#onExit}
 * method.
 */
@FieldDefaults(level = AccessLevel.PACKAGE, makeFinal = true)
@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
class ForwardToExit implements ActionListener {

    MainFrame owner;

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onExit();
    }
}
