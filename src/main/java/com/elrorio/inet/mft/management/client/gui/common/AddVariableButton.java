/*
 * Button that runs an AddVariableAction and, on gaining focus, records the component that just
 * lost focus as the insertion target, so clicking it inserts into the field the user was editing.
 */
package com.elrorio.inet.mft.management.client.gui.common;

import com.elrorio.util.event.EventContext;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;

public class AddVariableButton extends JButton {

    public AddVariableButton(EventContext context, String[] properties) {
        super(new AddVariableAction(context, properties));
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                ((AddVariableAction) getAction()).setTarget(e.getOppositeComponent());
            }
        });
    }
}
