package com.elrorio.inet.lb.subsystems;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonListener implements ActionListener
{
    final SubsystemPanel panel;

    ButtonListener(SubsystemPanel subsystempanel)
    {
        panel = subsystempanel;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        SubsystemPanel.invokeRowAction(panel);
    }
}
