package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ThemeSelectionListener implements ListSelectionListener {

    final UrlBrandingView view;

    ThemeSelectionListener(UrlBrandingView view) {
        this.view = view;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        view.updateButtonState();
    }
}
