package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FtpMoveDownActionListener implements ActionListener {
    final FtpProxyPanel panel;

    FtpMoveDownActionListener(FtpProxyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.onMoveDown();
    }
}
