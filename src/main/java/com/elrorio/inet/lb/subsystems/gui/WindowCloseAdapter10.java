package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

    class WindowCloseAdapter10 extends WindowAdapter {
        final ServerSettingsDialog owner;

        @Override
        public void windowClosing(WindowEvent event) {
            owner.onCancel();
        }

        WindowCloseAdapter10(ServerSettingsDialog dialog) {
            super();
            owner = dialog;
        }
    }
