package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class ContextButton extends JButton {

    public ContextButton(EventContext context, String[] items) {
        super(new InsertTextAction(context, items));
        addFocusListener(new ActionFocusAdapter(this));
    }

}
