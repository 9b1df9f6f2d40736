package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectionOkActionListener implements ActionListener
{
//---------------------------------------------------------------------------------------------------------------------
// Fields
//---------------------------------------------------------------------------------------------------------------------

    final SelectionDialog selectionDialog;

//---------------------------------------------------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------------------------------------------------
    
    SelectionOkActionListener(SelectionDialog selectionDialog)
    {
        this.selectionDialog = selectionDialog;
    }

//---------------------------------------------------------------------------------------------------------------------
// Overridden Methods
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent e)
    {
        selectionDialog.onOk();
    }
}
