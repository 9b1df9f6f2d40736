package com.elrorio.inet.lb.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartButtonListener implements ActionListener
{
    final SystemInfoView view;

    StartButtonListener(SystemInfoView view)
    {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e)
    {
        view.start();
    }
}
