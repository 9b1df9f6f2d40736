package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener
{
//---------------------------------------------------------------------------------------------------------------------
// Fields
//---------------------------------------------------------------------------------------------------------------------

    final UserDialog userDialog;

//---------------------------------------------------------------------------------------------------------------------
// Constructors
//---------------------------------------------------------------------------------------------------------------------

    OkActionListener(UserDialog userDialog)
    {
        this.userDialog = userDialog;
    }

//---------------------------------------------------------------------------------------------------------------------
// Overridden Methods
//---------------------------------------------------------------------------------------------------------------------

    @Override
    public void actionPerformed(ActionEvent evt)
    {
        userDialog.onOk();
    }
}
