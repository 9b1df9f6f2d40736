package com.elrorio.inet.mft.management.client.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EnableOnCheckListener implements ChangeListener {


    final FileLogServicePanel owner;

    EnableOnCheckListener(FileLogServicePanel filelogservicepanel) {
        owner = filelogservicepanel;
    }

    public void stateChanged(ChangeEvent e) {
        FileLogServicePanel.getFileSizeSpinner(owner).setEnabled(FileLogServicePanel.getDefaultRadio(owner).isSelected());
    }


}
