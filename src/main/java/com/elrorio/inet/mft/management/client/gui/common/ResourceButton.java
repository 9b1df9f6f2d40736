package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class ResourceButton extends JButton {

    public ResourceButton(EventContext eventContext, String[] resources) {
        super(new InsertFromListAction(eventContext, resources));
        addFocusListener(new ActionFocusListener(this));
    }
}
