package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleEnableListener implements ActionListener {

    /** The panel instance. */
    final SiteSettingsPanel panel;

    ToggleEnableListener(SiteSettingsPanel panel) {
	this.panel = panel;
    }

    @Override
    public void actionPerformed( final ActionEvent e ) {
	panel.proxyField.setEnabled( panel.proxyCheckBox.isSelected() );
	panel.proxyButton.setEnabled( panel.proxyCheckBox.isSelected() );
    }

}
