package com.elrorio.inet.mft.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegateListener implements ActionListener {
    ActionDelegateListener(final KeyProviderDialog target) {
        this.target = target;
    }

    @Override
	public void actionPerformed(final ActionEvent e) {
        target.onTest();
    }

    final KeyProviderDialog target;
}
