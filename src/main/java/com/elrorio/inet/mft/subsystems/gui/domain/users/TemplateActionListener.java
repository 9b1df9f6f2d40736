package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TemplateActionListener implements ActionListener {

    final UserTemplatesPanel owner;

    TemplateActionListener(UserTemplatesPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.onAdd();
    }
}
