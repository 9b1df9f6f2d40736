package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*package*/ class ProxyActionListener implements ActionListener {
    final RulePanel call;

    ProxyActionListener(RulePanel call) {
        this.call = call;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        call.onEdit();
    }
}
