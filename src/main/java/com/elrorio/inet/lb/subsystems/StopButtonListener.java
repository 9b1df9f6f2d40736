package com.elrorio.inet.lb.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopButtonListener implements ActionListener
{
    final SystemInfoView view;

    StopButtonListener(SystemInfoView view)
    {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e)
    {
        view.stop();
    }
}
