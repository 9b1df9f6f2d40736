package com.elrorio.inet.lb.subsystems.proxy.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    class PrimaryActionListener implements ActionListener {
    	
        final FtpProxySettingsView view;

        PrimaryActionListener(FtpProxySettingsView view) {
            this.view = view;
        }

        public void actionPerformed(ActionEvent event) {
            view.onPrimaryAction();
        }
    }
