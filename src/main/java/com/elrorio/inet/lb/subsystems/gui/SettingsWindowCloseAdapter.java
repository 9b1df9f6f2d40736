package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SettingsWindowCloseAdapter extends WindowAdapter
{
    final RewriteRuleDialog2 owner;

    SettingsWindowCloseAdapter( final RewriteRuleDialog2 rewriteRuleDialog2 )
    {
        this.owner = rewriteRuleDialog2;
    }

    @Override
    public void windowClosing( WindowEvent event )
    {
        owner.onCancel();
    }
}
