package com.elrorio.inet.mft.management.client.gui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * <code>ActionFocusAdapter</code> focus listener that passes the previously focused
 * component to the action of the wrapped button.
 */
class ActionFocusAdapter extends FocusAdapter {

    // +--------------------------------------------------------------------------------------------
    // | component -> button whose action receives the previously focused component.
    // +--------------------------------------------------------------------------------------------
    final ContextButton component;

    /**
     * Creates new instance of <code>ActionFocusAdapter</code> with specified
     * wrapped component.
     * @param source wrapped component
     */
    ActionFocusAdapter(ContextButton source) {
        component = source;
    }
    
    /**
     * Invoked when wrapped component gains focus.
     * @param e focus event.
     */
    public void focusGained(FocusEvent e) {
        ((InsertTextAction) component.getAction()).setTargetComponent(e.getOppositeComponent());
    }
}
