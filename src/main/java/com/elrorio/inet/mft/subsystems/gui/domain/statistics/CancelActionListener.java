package com.elrorio.inet.mft.subsystems.gui.domain.statistics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener
    implements ActionListener
{

    final CloseSessionDialog dialog;

    CancelActionListener(CloseSessionDialog closeSessionDialog)
    {
        dialog = closeSessionDialog;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        dialog.cancel();
    }
}
