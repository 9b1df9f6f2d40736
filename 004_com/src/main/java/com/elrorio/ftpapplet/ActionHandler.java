/*
 * Any action event this listener receives, whatever its source or command, calls onCancel on the
 * owning ConfirmDialog4.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener{
	final ConfirmDialog4 owner;
	
    ActionHandler(ConfirmDialog4 owner) {
        this.owner = owner;
    }
    
    @Override
    public void actionPerformed(ActionEvent evt) {
        owner.onCancel();
    }
}
