package com.elrorio.inet.lb.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ListActionListener implements ActionListener
{
    final RewriteRulesDialog2 owner;


    ListActionListener( final RewriteRulesDialog2 rewriteRulesDialog2 )
    {
        this.owner = rewriteRulesDialog2;
    }

    public void actionPerformed( ActionEvent evt )
    {
        owner.onCancel();
    }
}
