package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener
{
//---------------------------------------------------------------------------------------------------------------------
// Fields
//---------------------------------------------------------------------------------------------------------------------

    final UserDialog userDialog;

//---------------------------------------------------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------------------------------------------------
    
    CancelActionListener(UserDialog userDialog)
    {
        this.userDialog = userDialog;
    }

//---------------------------------------------------------------------------------------------------------------------
// Overridden Methods
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        userDialog.onCancel();
    }
}
