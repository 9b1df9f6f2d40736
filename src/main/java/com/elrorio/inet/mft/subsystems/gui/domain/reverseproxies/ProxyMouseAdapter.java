/*
 * Passes every mouse click, with its event, to the model's onMouseClicked; other mouse events keep
 * MouseAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ProxyMouseAdapter extends MouseAdapter {

    final ReverseProxyModel model;

    ProxyMouseAdapter(ReverseProxyModel model) {
        this.model = model;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        model.onMouseClicked(e);
    }

}
