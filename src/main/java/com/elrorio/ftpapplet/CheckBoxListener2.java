package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class CheckBoxListener2 implements ActionListener 
{
    final SettingsPanel owner;

    CheckBoxListener2(SettingsPanel panel)
    {
        owner = panel;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        JCheckBox checkbox = ( JCheckBox )actionevent.getSource();
        owner.setFieldsEnabled( checkbox.isSelected() );
    }
}
