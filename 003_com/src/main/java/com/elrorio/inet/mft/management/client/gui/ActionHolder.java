package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.util.event.EventContext;

import javax.swing.JButton;

public class ActionHolder extends JButton {
    
    public ActionHolder(EventContext context, String[] actions) {
        super(new InsertTextAction(context, actions));
        addFocusListener(new ActionFocusListener(this));
    }
}
