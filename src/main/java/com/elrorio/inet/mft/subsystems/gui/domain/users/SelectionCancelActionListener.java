package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionCancelActionListener implements ActionListener
{
//---------------------------------------------------------------------------------------------------------------------
// Fields
//---------------------------------------------------------------------------------------------------------------------

    final SelectionDialog selectionDialog;

//---------------------------------------------------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------------------------------------------------
    
    SelectionCancelActionListener(SelectionDialog selectionDialog)
    {
        this.selectionDialog = selectionDialog;
    }

//---------------------------------------------------------------------------------------------------------------------
// Overridden Methods
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e)
    {
        selectionDialog.onCancel();
    }
}
