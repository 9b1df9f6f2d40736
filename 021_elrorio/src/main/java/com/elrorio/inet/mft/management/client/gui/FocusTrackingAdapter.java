package com.elrorio.inet.mft.management.client.gui;

import java.awt.Component;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusTrackingAdapter extends FocusAdapter {

        final FocusTracker owner;

        FocusTrackingAdapter(final FocusTracker owner) {
            super();
            this.owner = owner;
        }


        public void focusGained(FocusEvent e) {
            Component component = e.getOppositeComponent();
            FocusTracker.getHandler(this.owner).componentFocused(component);
        }

}
