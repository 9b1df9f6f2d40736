package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    final UrlBrandingView view;


    EditActionListener(UrlBrandingView view) {
        this.view = view;
    }


    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        view.onEditClick();
    }
}
