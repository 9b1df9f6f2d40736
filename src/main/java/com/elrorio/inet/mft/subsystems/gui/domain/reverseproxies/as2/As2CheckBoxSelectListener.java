package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.as2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class As2CheckBoxSelectListener implements ItemListener {

    final As2Dialog owner;

    As2CheckBoxSelectListener(As2Dialog as2dialog) {
        owner = as2dialog;
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        if (owner.selectCheckBox.isSelected()) {
            owner.refresh();
        }
    }
}
