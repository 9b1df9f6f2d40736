package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ReportTableKeyListener extends KeyAdapter {

    final ReportPanel owner;

    ReportTableKeyListener(ReportPanel owner) {
        this.owner = owner;
    }

    public void keyTyped(KeyEvent e) {
        if (e.getKeyChar() == KeyEvent.VK_SPACE) {
            owner.onDelete();
        }
    }
}
