package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HttpViewBrowseListener implements ActionListener {
    final HttpView view;

    HttpViewBrowseListener( HttpView view ) {
        this.view = view;
    }

    @Override
    public
    void actionPerformed( ActionEvent event ) {
        view.onBrowse();
    }

}
